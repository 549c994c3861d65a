/*
 * Collects a room-night booking request from a form and submits it to a web service. onCreate
 * binds the views, applies the saved theme and seeds three facility maps with "false" for every
 * resource label. It also attaches listeners that insert hyphens into the MP code and look up
 * member or folio details when those fields lose focus. Three AsyncTask inner classes do the
 * network work: two lookups fill read-only name and balance fields (one of them also fills
 * folioHash), and the submit task sends every form value plus the maps as Base64 JSON in a query
 * parameter. getData copies the views into fields only when Submit is pressed, so validation and
 * the submit task read that snapshot.
 */
package com.fenvaro.pclbiz.rnbooking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavan.horizontalnumberpicker.HorizontalNumberPicker;
import com.ralsavan.horizontalnumberpicker.HorizontalNumberPickerListener;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.materialdialog.MaterialDialog;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the exit, date and form buttons and as checked-change listener for
 * the two top-level checkboxes; onClick and onCheckedChanged tell their sources apart by reference
 * comparison.
 */
public class RoomNightBookingActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
										
{	private EditText edtDestination,edtName,edtMobile,edtEmail,edtCheckIn,edtCheckOut;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	private Button btnSubmit,btnClear;
	Button exit_Button;
	private EditText edtMPCode,edtMPName,edtAvailableRoomNights, edtFolio,edtMpName;
	private HorizontalNumberPicker horizontalNumberPickerRooms,horizontalNumberPickerAdults,horizontalNumberPickerChildrenBelow5,horizontalNumberPickerChildrenAbove5;
	private CheckBox chkOtherFacilities,chkSpecialOffers;
	private LinearLayout layoutDate,layoutMpDetails,layoutMpDetails1;
	private Context mContext;
	/**
	 * check_in_date and check_out_date are written by the calendar listener; today is set each
	 * time the calendar opens and is null before the first opening.
	 */
	private Date check_in_date ,check_out_date,today;
    private CalendarPickerView cal;
    private TextView text_view;
    
    /**
     * Bounds given to the four pickers in findViews; clearData resets each picker to its minimum,
     * which means one room, one adult and zero children.
     */
    private int MIN_ROOMS = 1;
	private int MAX_ROOMS = 10;
	private int MIN_ADULT = 1;
	private int MAX_ADULT = 10;
	private int MIN_CHILD_BELOW = 0;
	private int MAX_CHILD_BELOW = 20;
	private int MIN_CHILD_ABOVE = 0;
	private int MAX_CHILD_ABOVE = 20;
	
	
	/**
	 * Snapshot values written by getData and the date listener and read by checkValidation and
	 * AsyncSubmit; they keep their last values until the next Submit press or date tap.
	 */
	String mp_code_String = "",mp_name_String ="";
	String destination = "",checkInDate="",checkOutDate="";
	/**
	 * accommodation and IntrestedOurSpecialOffers start as empty strings and become "true" or
	 * "false" only once their checkboxes are toggled, so a booking sent without touching them
	 * carries empty strings.
	 */
	String name="", email="", phoneNo="",mobileNo ="",folioNo="", mpName ="",roomNights="",accommodation="",IntrestedOurSpecialOffers="";
	String[] vehicle_array,tour_array,mice_array;
	/**
	 * State handed from beforeTextChanged to afterTextChanged of the MP code watcher: whether a
	 * lone hyphen is being deleted, its index and the direction; isFormatting keeps the watcher's
	 * own edits from re-entering it.
	 */
	private boolean deletingHyphen;
    private int hyphenStart;
    private boolean deletingBackward;
    private boolean isFormatting;
    int rooms=0,adults=0,child_below=0,child_above=0;
    /**
     * Written by both lookup tasks and read back in each task's onPostExecute, so the two tasks
     * share these two fields.
     */
    String folio_status = "",folio_message = "";
    private AsyncMpDetails mpAsync;
    /**
     * Facility selections keyed by the resource label, each value "true" or "false"; a label
     * listed twice in its array maps to a single key.
     */
    HashMap<String,String> vehicleHash = new HashMap<String, String>();
    HashMap<String,String> tourHash = new HashMap<String, String>();
    HashMap<String,String> miceHash = new HashMap<String, String>();
    /**
     * Folio details sent with the booking; findViews and clearData seed all three keys with empty
     * values, and each folio lookup rewrites them in its onPostExecute.
     */
    HashMap<String,String> folioHash = new HashMap<String, String>();
    String payee_name = "",RN_balance = "",status_String ="", status_message = "",response_String ="",mpname = "";
    MaterialDialog mMaterialDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_booking_activity);
		// findViews must run first because it assigns mContext and every view, which setTheme and
		// the resource lookups below depend on.
		findViews();
		setTheme();
		vehicle_array = mContext.getResources().getStringArray(R.array.vehicle_array);
		tour_array = mContext.getResources().getStringArray(R.array.TourPackage_array);
		mice_array = mContext.getResources().getStringArray(R.array.MICE_array);
		
		// Every label starts as "false", so a booking sent without opening the facilities dialog
		// still lists each option.
		for(int i=0;i<vehicle_array.length;i++){
			vehicleHash.put(vehicle_array[i],"false");
		}
		
		for(int i=0;i<tour_array.length;i++){
			tourHash.put(tour_array[i],"false");
		}
		
		for(int i=0;i<mice_array.length;i++){
			miceHash.put(mice_array[i],"false");
		}
		// Leaving the folio field with at least two characters starts AsyncMpDetails with the
		// trimmed text as the foliono parameter; offline, only a toast appears and folioHash keeps
		// its previous values.
		edtFolio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			
				if(!hasFocus && edtFolio.length()>1){
					String urlString = Utils.PCLLive_WebServices + Utils.FOLIO_DETAILS_METHOD + "?foliono="+edtFolio.getText().toString().trim();
					// The keyboard is hidden before the task's progress indicator is shown.
					if(Utils.isOnline(mContext)){
						CommonMethods.hideSoftKeyboard(v, mContext);
						AsyncMpDetails mpAsync = new AsyncMpDetails();
						mpAsync.execute(urlString);
					}else{
						Utils.getToast(mContext, getResources().getString(R.string.nointernet_txt_english));
					}
				}
			
				
				
			}
		});
		
		// Inserts hyphens while the MP code is typed and removes the neighbouring character when a
		// hyphen is deleted, keeping the separators in place.
		edtMPCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Decides before the edit lands whether exactly one character is being removed
				// (count 1, after 0), that character is a hyphen and no text is selected; every
				// other edit clears deletingHyphen.
				if (!isFormatting) 
				{	
					int selStart = Selection.getSelectionStart(s);
				    int selEnd = Selection.getSelectionEnd(s);
					
					// s.length() > 1 rules out deleting the only character, since a lone hyphen
					// needs no neighbour removed.
					if(s.length() > 1 && count == 1 && after == 0)
					{
						if(s.charAt(start) == '-')
						{
							if(selStart == selEnd)
					        {
					            deletingHyphen = true;
					            hyphenStart = start;
					            // Check if the user is deleting forward or backward
					            if(selStart == start + 1)
					            {
					                // Backspace leaves the cursor just after the hyphen, so
					                // selStart equals start + 1; a forward delete leaves it at
					                // start.
					                deletingBackward = true;
					            }
					            else
					            {
					                deletingBackward = false;
					            }
					        }
					        else
					        {
					            deletingHyphen = false;
					        }
					    }
					    else
					    {
					        deletingHyphen = false;
					    }
					}
					else
					{
						deletingHyphen = false;
					}
				}
			
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// The flag is raised before delete and append because those edits fire this
				// watcher again; with it set, both callbacks skip the nested call.
				if (!isFormatting) 
				{
					isFormatting = true;
					
					 // hyphenStart > 0 skips a hyphen at index 0. Backspace over the hyphen in
					 // "ABCD-E" (hyphen at 4) leaves "ABCDE", and delete(3, 4) then removes the D
					 // to give "ABCE".
					 if(deletingHyphen && hyphenStart > 0)
					    {
					        if(deletingBackward)
					        {
					            // The length checks keep the delete inside the shortened text; if
					            // the neighbouring index is gone, nothing more is removed.
					            if(hyphenStart - 1 < s.length())
					                s.delete(hyphenStart - 1, hyphenStart);
					        }
					        else if(hyphenStart < s.length())
					        {
					            // A forward delete removes the character that slid into the
					            // hyphen's index, the one that followed it.
					            s.delete(hyphenStart, hyphenStart + 1);
					        }
					    }
					if (s.length() == 4 || s.length() == 7) 
					{//once the code reaches 4 or 7 characters append a hyphen
						// Appends only when the length is exactly 4 or 7: typing "ABCD" gives
						// "ABCD-", two more characters give "ABCD-EF-", and the "ABCE" left by a
						// backspace over the hyphen becomes "ABCE-". A paste that jumps past those
						// lengths gets no hyphen.
						s.append('-');
					}	
					isFormatting = false;
				}
			}
		});
		
		edtMPCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			
				// The lookup waits for more than nine characters, such as the ten of "ABCD-EF-GH",
				// before AsyncMpCodeDetails fetches the member name.
				if(!hasFocus && edtMPCode.length()>9){
					String urlString = Utils.PCLLive_WebServices + Utils.MPCODE_DETAILS_METHOD + "?Mpcode="+edtMPCode.getText().toString().trim();
					if(Utils.isOnline(mContext)){
						CommonMethods.hideSoftKeyboard(v, mContext);
						AsyncMpCodeDetails mpAsync = new AsyncMpCodeDetails();
						mpAsync.execute(urlString);
					}else{
						Utils.getToast(mContext, getResources().getString(R.string.nointernet_txt_english));
					}
				}
			
				
				
			}
		});
		
	} 
	
	private void setTheme() 
	{
		// The saved theme name is read again for each branch and compared case-insensitively; a
		// name matching none of the ten branches leaves the layout's own colors. Light shades go
		// to the page, dark ones to the header and both buttons.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnSubmit.setBackgroundResource(R.color.themeGreenDark);
			btnClear.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			btnSubmit.setBackgroundResource(R.color.themeOrangeDark);
			btnClear.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeBlueDark);
			btnClear.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeSkyBlueDark);
			btnClear.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			// The "Gray" theme uses the Black color resources.
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnSubmit.setBackgroundResource(R.color.themeBlackDark);
			btnClear.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			btnSubmit.setBackgroundResource(R.color.themeYellowDark);
			btnClear.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnSubmit.setBackgroundResource(R.color.themeBrownDark);
			btnClear.setBackgroundResource(R.color.themeBrownDark);
 		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			btnSubmit.setBackgroundResource(R.color.themePurpleDark);
			btnClear.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnSubmit.setBackgroundResource(R.color.themePinkDark);
			btnClear.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnSubmit.setBackgroundResource(R.color.themeRedDark);
			btnClear.setBackgroundResource(R.color.themeRedDark);
		}
	}

	private void findViews() 
	{
		// Everything that uses mContext depends on this assignment, so findViews has to run before
		// it.
		mContext = this;
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		exit_Button = (Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
    	edtDestination = (EditText)findViewById(R.id.edt_destination);
		layoutDate = (LinearLayout)findViewById(R.id.layout_date);
		edtCheckIn = (EditText)findViewById(R.id.edt_check_in);
		edtCheckOut = (EditText)findViewById(R.id.edt_check_out);
		edtMPCode = (EditText)findViewById(R.id.edt_mpcode);
		edtMPName = (EditText)findViewById(R.id.edt_mpname);
		horizontalNumberPickerRooms = (HorizontalNumberPicker)findViewById(R.id.horizontal_number_picker_rooms);
		horizontalNumberPickerAdults = (HorizontalNumberPicker)findViewById(R.id.horizontal_number_picker_adults);
		horizontalNumberPickerChildrenBelow5 = (HorizontalNumberPicker)findViewById(R.id.horizontal_number_picker_children_below5);
		horizontalNumberPickerChildrenAbove5 = (HorizontalNumberPicker)findViewById(R.id.horizontal_number_picker_children_above5);
		edtName = (EditText)findViewById(R.id.edt_name);
		edtMobile = (EditText)findViewById(R.id.edt_mobile);
		edtEmail = (EditText)findViewById(R.id.edt_email);
		edtFolio = (EditText)findViewById(R.id.edt_folio1);
		layoutMpDetails = (LinearLayout)findViewById(R.id.layout_mp_details);
		layoutMpDetails1 = (LinearLayout)findViewById(R.id.layout_mp_details1);
		edtMpName = (EditText)findViewById(R.id.edt_mp_name);
		edtAvailableRoomNights = (EditText)findViewById(R.id.edt_available_room_nights);
		chkOtherFacilities = (CheckBox)findViewById(R.id.chk_other_facilities);
		chkSpecialOffers = (CheckBox)findViewById(R.id.chk_spl_offer);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnClear = (Button)findViewById(R.id.btn_clear);
		
		// Rooms run from 1 to 10, adults from 1 to 10, and each child count from 0 to 20.
		horizontalNumberPickerRooms.setMinValue(MIN_ROOMS);
		horizontalNumberPickerRooms.setMaxValue(MAX_ROOMS);
		
		horizontalNumberPickerAdults.setMinValue(MIN_ADULT);
		horizontalNumberPickerAdults.setMaxValue(MAX_ADULT);
		
		horizontalNumberPickerChildrenBelow5.setMinValue(MIN_CHILD_BELOW);
		horizontalNumberPickerChildrenBelow5.setMaxValue(MAX_CHILD_BELOW);
		
		horizontalNumberPickerChildrenAbove5.setMinValue(MIN_CHILD_ABOVE);
		horizontalNumberPickerChildrenAbove5.setMaxValue(MAX_CHILD_ABOVE);
		
		chkOtherFacilities.setOnCheckedChangeListener(this);
		chkSpecialOffers.setOnCheckedChangeListener(this);
		
		// The date row and both date fields all open the same calendar popup through onClick.
		layoutDate.setOnClickListener(this);
		edtCheckIn.setOnClickListener(this);
		edtCheckOut.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		
		// folioNo is still its initial empty string here, so the map starts with three empty
		// values, which a booking sent with no lookup carries.
		folioHash.put("FolioNo", folioNo); 
        folioHash.put("ApplicantName", "");
        folioHash.put("BalanceRoomNight", "");   
	}
	
	/**
	 * Resets texts and pickers and empties folioHash's three values. setChecked(false) fires
	 * onCheckedChanged only for a box that was checked, which then resets the facility maps or
	 * sets IntrestedOurSpecialOffers to "false"; the MP code field, its name row and accommodation
	 * are left as they are.
	 */
	private void clearData() 
	{
		edtDestination.setText("");
		edtCheckIn.setText("");
		edtCheckOut.setText("");
		horizontalNumberPickerRooms.setValue(MIN_ROOMS);
		horizontalNumberPickerAdults.setValue(MIN_ADULT);
		horizontalNumberPickerChildrenBelow5.setValue(MIN_CHILD_BELOW);
		horizontalNumberPickerChildrenAbove5.setValue(MIN_CHILD_ABOVE);
		edtName.setText("");
		edtMobile.setText("");
		edtEmail.setText("");
		edtFolio.setText("");
		edtMpName.setText("");
		folioHash.put("FolioNo", "");
		folioHash.put("ApplicantName", "");
		folioHash.put("BalanceRoomNight", "");
		// Only the folio details row is hidden; the MP name row keeps its visibility.
		layoutMpDetails.setVisibility(View.GONE);
		chkOtherFacilities.setChecked(false);
		chkSpecialOffers.setChecked(false);
	}
	
	/**
	 * Copies the views into the snapshot fields. onClick calls it right before checkValidation,
	 * which reads destination, name, mobileNo and email from here but the dates from their text
	 * fields.
	 */
	private void getData() {
		
		destination = edtDestination.getText().toString().trim();
		rooms = horizontalNumberPickerRooms.getValue();
		 adults = horizontalNumberPickerAdults.getValue();
		 child_above = horizontalNumberPickerChildrenAbove5.getValue();
		 child_below = horizontalNumberPickerChildrenBelow5.getValue();
		 name = edtName.getText().toString().trim();
		 mobileNo = edtMobile.getText().toString().trim();
		 email = edtEmail.getText().toString().trim();
		folioNo = edtFolio.getText().toString().trim();
		 mp_code_String = edtMPCode.getText().toString().trim();
		
		
	}
	/**
	 * Stops at the first failing check, in form order, showing one toast for it and returning
	 * false; true means every required field passed.
	 */
	private boolean checkValidation()
	{
		// check each required field in turn
		if(destination == null || destination.equals("")){
		Utils.showToast( mContext, "Please enter destination" );
		return false;
		}
		else if((edtCheckIn.getText().toString().trim() == null || edtCheckIn.getText().toString().trim().equals(""))
				|| (edtCheckOut.getText().toString().trim() == null || edtCheckOut.getText().toString().trim().equals(""))){
			Utils.showToast( mContext, "Enter Check In and Check Out dates" );
			return false;
		}
		else if(name == null || name.equals("")){
			Utils.showToast( mContext, "Please enter name" );
			return false;
		}
		else if(mobileNo == null || mobileNo.equals("") || mobileNo.length()!=10){
			Utils.showToast( mContext, "Please enter valid mobile no." );
			return false;
		}
		else if(email == null || email.equals("") || !Pattern.matches(Utils.EMAIL_REGEX, email)){
			Utils.showToast( mContext, "Please enter valid E-mail" );
			return false;
		}
		return true;
	}
	
	/**
	 * The first else pairs with isChecked under chkOtherFacilities, and the trailing else-if tests
	 * chkSpecialOffers. Checking chkOtherFacilities opens a full-screen dialog, and unchecking it
	 * resets every facility entry to "false".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	if(buttonView == chkOtherFacilities)
		if(isChecked)
		{
			// A new dialog is built on every check, with rows inflated afresh from the three
			// arrays.
			final Dialog d = new Dialog(mContext);
	            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            d.setContentView(R.layout.other_facilities_layout);
	            Window window = d.getWindow();
	            window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
	            // Clearing FLAG_DIM_BEHIND and filling the window white makes the dialog cover the
	            // activity fully.
	            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
	            RelativeLayout main_relative = (RelativeLayout) d.findViewById(R.id.main_relative);
	            CheckBox chkAccommodation = (CheckBox) d.findViewById(R.id.chk_accommodation);
	            LinearLayout layoutVehicle = (LinearLayout) d.findViewById(R.id.layout_vehicle);
	            LinearLayout layoutTourPackage = (LinearLayout) d.findViewById(R.id.layout_tour_package);
	            LinearLayout layoutMice = (LinearLayout) d.findViewById(R.id.layout_mice);
	            final Button btn_done = (Button) d.findViewById(R.id.btn_done);
	            
	            setTheme1(main_relative,btn_done );
	            
	            // accommodation changes only through this box; unchecking chkOtherFacilities does
	            // not reset it.
	            chkAccommodation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView,
	                                             boolean isChecked) {
	
	                    if (isChecked)
	                    {
	                        accommodation = "true";
	                    }
	                    else
	                    {
	                        accommodation = "false";
	                    }

	                }
	            });
            
	            
	            
	            // One row per label; each row's listener captures its label in item, so a toggle
	            // writes to that key of vehicleHash.
	            for(int i = 0;i<vehicle_array.length;i++)
	            {
	            	final String item = vehicle_array[i];
	            	View v = getLayoutInflater().inflate(R.layout.facility_item_layout, null);
	                text_view = (TextView) v.findViewById(R.id.text_view);
	                CheckBox chk = (CheckBox) v.findViewById(R.id.check_box);
	                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	                    @Override
	                    public void onCheckedChanged(CompoundButton buttonView,
	                                                 boolean isChecked) {
	
	                       String val = "";
	                        if (isChecked)
	                        {
	                            val = "true";
	                        }
	                        else
	                        {
	                            val = "false";
	                        }
	
	                        // put replaces the seeded "false" for the same key, so the map never
	                        // gains keys beyond the array's labels.
	                        vehicleHash.put(item,val);
	
	                    }
	                });
	                text_view.setText(vehicle_array[i]);
	                layoutVehicle.addView(v);
	            }
            
	            // Same row pattern as the vehicle loop, writing to tourHash.
	            for(int i = 0;i<tour_array.length;i++)
	            {
	            	final String item = tour_array[i];
	            	View v = getLayoutInflater().inflate(R.layout.facility_item_layout, null);
	                text_view = (TextView) v.findViewById(R.id.text_view);
	                text_view.setText(tour_array[i]);
	                CheckBox chk = (CheckBox) v.findViewById(R.id.check_box);
	                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	                    @Override
	                    public void onCheckedChanged(CompoundButton buttonView,
	                                                 boolean isChecked) {
	
	                        String val = "";
	                        if (isChecked)
	                        {
	                            val = "true";
	                        }
	                        else
	                        {
	                            val = "false";
	                        }
	
	                        tourHash.put(item,val);
	
	                    }
	                });
	                layoutTourPackage.addView(v);
	            }
	            
	            // Same row pattern again, writing to miceHash.
	            for(int i = 0;i<mice_array.length;i++)
	            {
	            	final String item = mice_array[i];
	            	View v = getLayoutInflater().inflate(R.layout.facility_item_layout, null);
	                text_view = (TextView) v.findViewById(R.id.text_view);
	                text_view.setText(mice_array[i]);
	                CheckBox chk = (CheckBox) v.findViewById(R.id.check_box);
	                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	                    @Override
	                    public void onCheckedChanged(CompoundButton buttonView,
	                                                 boolean isChecked) {
	
	                        String val = "";
	                        if (isChecked)
	                        {
	                            val = "true";
	                        }
	                        else
	                        {
	                            val = "false";
	                        }
	
	                        miceHash.put(item,val);
	
	                    }
	                });
	                layoutMice.addView(v);
	            }
            
            
	            // Done only closes the dialog; the maps were already updated as each box was
	            // toggled.
	            btn_done.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                    d.cancel();
	                    d.dismiss();
	                }
	            });
	            // Touches outside do not close the dialog, so Done is its on-screen way out.
	            d.setCanceledOnTouchOutside(false);
	            d.show();
		}
	    else
	    {
	    	// Unchecking clears selections from any earlier dialog while keeping every label
	    	// present as "false".
	    	for(int i=0;i<vehicle_array.length;i++){
	    		vehicleHash.put(vehicle_array[i],"false");
			}
			
			for(int i=0;i<tour_array.length;i++){
				tourHash.put(tour_array[i],"false");
			}
			
			for(int i=0;i<mice_array.length;i++){
				miceHash.put(mice_array[i],"false");
			}
	    }
	
	
	else if(buttonView == chkSpecialOffers)
		if(isChecked)
		{
			// Stored as a string for the JSON request; it stays empty until the box is first
			// toggled.
			IntrestedOurSpecialOffers = "true";
		}
		else
		{
			IntrestedOurSpecialOffers = "false";
		}
		
	}
	
	/**
	 * Same theme table as setTheme, applied to the facilities dialog's root layout and its Done
	 * button.
	 */
	private void setTheme1(RelativeLayout main_RelativeLayout,Button btnSubmit) 
	{
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			btnSubmit.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			btnSubmit.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			btnSubmit.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			btnSubmit.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			btnSubmit.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			btnSubmit.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			btnSubmit.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			btnSubmit.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			btnSubmit.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			btnSubmit.setBackgroundResource(R.color.themeRedDark);
		}
		
	}

	/**
	 * Submit checks connectivity first, so offline presses never reach getData or validation;
	 * AsyncSubmit starts only after getData and a passing checkValidation.
	 */
	@Override
	public void onClick(View v) 
	{
		if(v == btnSubmit)
		{
			CommonMethods.hideSoftKeyboard(v, mContext);
			if(!Utils.isOnline(mContext)){
				Utils.showToast(mContext, getResources().getString(R.string.nointernet_txt_english));
			}
			else{
				getData();
				if(checkValidation()){
					AsyncSubmit asynchS = new AsyncSubmit();
					asynchS.execute();
				}
			}
		}
		else if(v == btnClear)
		{
			clearData();
		}
		else if(v == edtCheckIn || v == edtCheckOut || v == layoutDate)
		{
			// The keyboard is hidden before the calendar popup covers the screen.
			CommonMethods.hideSoftKeyboard(v, mContext);
			showCalendar();
		}
		else if(v == exit_Button){
		    	try {
					// Closes the activity with a slide animation; any exception is logged through
					// PCLError along with the member code.
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} catch (Exception e) {
					PCLError.log("AvailableBalanceActivity", "onClick", CommonEnviornment.MPCODE, e.toString());
				}	
		    }
		
	}
	
	/**
	 * Builds a new full-screen popup on each call. Each date tap writes the selection straight
	 * into the check-in and check-out fields, so OK and Cancel both just dismiss and neither
	 * undoes a choice.
	 */
	private void showCalendar() 
	{
		final View layout = ((LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_calendar_view, null, false);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(layout);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //Calendar
        Calendar nextYear = Calendar.getInstance();
        // End bound for the calendar: one year from the moment the popup opens.
        nextYear.add(Calendar.YEAR, 1);

        cal = (CalendarPickerView)layout.findViewById(R.id.calendar_view);


        Button popup_btn_ok = (Button)layout.findViewById(R.id.popup_btn_ok);
        popup_btn_ok.setBackgroundResource(R.color.primary);
        Button popup_btn_cancel = (Button)layout.findViewById(R.id.popup_btn_cancel);
        popup_btn_cancel.setBackgroundResource(R.color.primary);
        today = new Date();
        // The calendar spans today to nextYear with today preselected; RANGE mode lets two taps
        // select a span.
        cal.init(today, nextYear.getTime()).withSelectedDate(today).inMode(CalendarPickerView.SelectionMode.RANGE);
        RelativeLayout rl = (RelativeLayout)layout.findViewById(R.id.main_rl);
        setTheme2(rl,popup_btn_ok,popup_btn_cancel );
        
        cal.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
            	// In range mode the selected list runs from earliest to latest, so index 0 gives
            	// check-in and the last index gives check-out. Tapping the 5th then the 8th gives
            	// the 5th and the 8th, and a single tap puts the same day in both fields.
            	ArrayList<Date> selectedDates = (ArrayList<Date>)cal.getSelectedDates();
            	Date d = selectedDates.get(0);
                edtCheckIn.setText(Utils.formatDate(d));
                Date d1 = selectedDates.get(selectedDates.size()-1);
                edtCheckOut.setText(Utils.formatDate(d1));
               check_in_date = d;
               check_out_date = d1;
               // AsyncSubmit sends these formatted strings, not the Date fields.
               checkInDate = Utils.formatDate(d);
               checkOutDate = Utils.formatDate(d1);
                
            }

            @Override
            public void onDateUnselected(Date date) {
            	
            	
            }
        });
        popup_btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            		popupWindow.dismiss();
            }
        });
        
        popup_btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            		popupWindow.dismiss();
            }
        });

        // The popup is anchored below the date row.
        popupWindow.showAsDropDown(layoutDate);
        
    }
	
	/**
	 * Same theme table applied to the calendar popup's root and both its buttons, replacing the
	 * primary color set earlier in showCalendar.
	 */
	private void setTheme2(RelativeLayout main_RelativeLayout, Button btnSubmit, Button btnCanc) 
	{
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			btnSubmit.setBackgroundResource(R.color.themeGreenDark);
			btnCanc.setBackgroundResource(R.color.themeGreenDark);
			
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			btnSubmit.setBackgroundResource(R.color.themeOrangeDark);
			btnCanc.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			btnSubmit.setBackgroundResource(R.color.themeBlueDark);
			btnCanc.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			btnSubmit.setBackgroundResource(R.color.themeSkyBlueDark);
			btnCanc.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			btnSubmit.setBackgroundResource(R.color.themeBlackDark);
			btnCanc.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			btnSubmit.setBackgroundResource(R.color.themeYellowDark);
			btnCanc.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			btnSubmit.setBackgroundResource(R.color.themeBrownDark);
			btnCanc.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			btnSubmit.setBackgroundResource(R.color.themePurpleDark);
			btnCanc.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			btnSubmit.setBackgroundResource(R.color.themePinkDark);
			btnCanc.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			btnSubmit.setBackgroundResource(R.color.themeRedDark);
			btnCanc.setBackgroundResource(R.color.themeRedDark);
		}
		
		
	}	
	
	private  ArrayList<Date> getDates() {
		Date date = today;

        ArrayList<Date> dates = new ArrayList<Date>();
        dates.add(date);

        return dates;
    }
	
	/**
	 * Fetches the member name for an MP code. doInBackground parses the reply as a JSON array into
	 * the shared folio_status, folio_message and mpname. onPostExecute runs on the UI thread: with
	 * status "1" it shows the name row read-only, otherwise it hides that row and toasts the
	 * message.
	 */
	public class AsyncMpCodeDetails extends AsyncTask<String, Integer, Integer>{
		String response ="";
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// The progress shown here is dismissed in onPostExecute, which runs whether parsing
			// succeeded or failed.
			Utils.showProgress(mContext);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
				try
				{
					response = Utils.fetchInBackground(params[0]);
					JSONArray jArray = new JSONArray(response);
					// Each element overwrites status and message, so the last element decides; an
					// empty array assigns nothing, and values from an earlier lookup stand.
					for(int i=0; i<jArray.length(); i++) 
					{
								JSONObject obj = jArray.getJSONObject(i);
								folio_status = obj.getString("status");
								folio_message = obj.getString("Message");
								
								if(folio_status.equalsIgnoreCase("1"))
								{
									// mpname is read only for status "1"; on other statuses it
									// keeps an earlier value but is not shown.
									mpname = obj.getString("mpname");
								}	
							
					}
					
				}
				catch(Exception e)
				{
					// On any failure the status is cleared, so onPostExecute hides the name row
					// and shows a failure message.
					folio_status = "";
					folio_message = "Unable to fetch member details";
					e.printStackTrace();
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Utils.dismissProgress();
			// Compared ignoring case; any other value, including the "" set on failure, takes the
			// error branch.
			if(folio_status.equalsIgnoreCase("1"))
			{
				layoutMpDetails1.setVisibility(View.VISIBLE);
				edtMPName.setText(mpname);
				// Disabled so the fetched name cannot be edited.
				edtMPName.setEnabled(false);
				
				
			}
			else
			{
				layoutMpDetails1.setVisibility(View.GONE);
				Utils.showToast(mContext, folio_message);
			}
			
		}
		
	}
	/**
	 * Fetches a folio's payee name and room-night balance. It writes the shared status fields in
	 * the background like AsyncMpCodeDetails, and it also rewrites folioHash, which the booking
	 * request carries.
	 */
	public class AsyncMpDetails extends AsyncTask<String, Integer, Integer>{
		String response ="";
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			Utils.showProgress(mContext);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
				try
				{
					response = Utils.fetchInBackground(params[0]);
					JSONArray jArray = new JSONArray(response);
					// folioHash is emptied on the background thread before parsing and stays empty
					// until onPostExecute refills it, on success or failure.
					folioHash.clear();
					for(int i=0; i<jArray.length(); i++) 
					{
								JSONObject obj = jArray.getJSONObject(i);
								folio_status = obj.getString("status");
								folio_message = obj.getString("Message");
								
								if(folio_status.equalsIgnoreCase("1"))
								{
									// Read only for status "1"; for other statuses payee_name and
									// RN_balance keep earlier values but are not displayed.
									payee_name = obj.getString("payeename");
									RN_balance = obj.getString("RN_balance");
								}	
							
					}
					
				}
				catch(Exception e)
				{
					folio_status = "";
					folio_message = "Unable to fetch folio details";
					e.printStackTrace();
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Utils.dismissProgress();
			if(folio_status.equalsIgnoreCase("1"))
			{
				layoutMpDetails.setVisibility(View.VISIBLE);
				edtMpName.setText(payee_name);
				edtMpName.setEnabled(false);
				edtAvailableRoomNights.setText(RN_balance);
				edtAvailableRoomNights.setEnabled(false);
				
				folioHash.clear();
				// On success the map takes the folio text as shown at this moment, with the
				// fetched name and balance.
				folioHash.put("FolioNo", edtFolio.getText().toString()); 
				folioHash.put("ApplicantName", payee_name);
				folioHash.put("BalanceRoomNight", RN_balance);
				
			}
			else
			{
				// On failure the folio number is still recorded with an empty name and balance,
				// and the details row is hidden.
				layoutMpDetails.setVisibility(View.GONE);
				folioHash.clear();
				folioHash.put("FolioNo", edtFolio.getText().toString());
				folioHash.put("ApplicantName", "");
				folioHash.put("BalanceRoomNight", "");
				
				Utils.showToast(mContext, folio_message);
			}
			
		}
		
	}
	
	
	/**
	 * Sends the booking. doInBackground serialises the snapshot fields and maps, calls the booking
	 * method, and stores status_String and status_message. onPostExecute shows a dialog that
	 * closes the activity for status "1" and a toast for anything else.
	 */
	public class AsyncSubmit extends AsyncTask<Void, Integer, Integer>{
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			Utils.showProgress(mContext);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
				try
				{
						// Each count goes in as its decimal string, so rooms 2 becomes "2"; the
						// three facility maps and folioHash are passed as they are.
						JSONObject jObject = Utils.makJsonObject(destination,checkInDate,checkOutDate,String.valueOf(rooms),String.valueOf(adults),
			    				String.valueOf(child_above),String.valueOf(child_below),name,mobileNo,email,accommodation,IntrestedOurSpecialOffers,vehicleHash,tourHash,miceHash,folioHash,mp_code_String);
						
						byte[] encodedPassword = jObject.toString().getBytes("UTF-8");
						// The JSON's UTF-8 bytes are Base64-encoded with URL_SAFE, which uses '-'
						// and '_' in place of '+' and '/', and NO_WRAP, which leaves out line
						// breaks, so the text fits in a query string.
						String base64Password = Base64.encodeToString(encodedPassword, Base64.NO_WRAP | Base64.URL_SAFE);
						
						response_String = Utils.fetchInBackground(Utils.PCLLive_WebServices + Utils.ROOM_BOOKING_METHOD +"?JsonForBooking=" + base64Password);
						
						// An empty response, like any failure, sets the failure message.
						if(!response_String.equals(""))
		    			{
		    				// Each element overwrites status and message, so the last element
		    				// decides.
		    				JSONArray jArray = new JSONArray(response_String);
		    				for(int i=0; i<jArray.length(); i++) 
		    				{
		    							JSONObject obj = jArray.getJSONObject(i);
		    							status_String = obj.getString("status");
		    							
		    							if(status_String.equals("1"))
		    							{
		    								// With status "1" the booking ID is appended to the
		    								// message on its own line.
		    								status_message =obj.getString("message") + "\n Booking Id : " + obj.getString("bookingID");
		    							}
		    							else
		    								status_message = obj.getString("message");
		    						
		    				}
		    				
		    			}
						else
						{
							status_String = "";
							status_message = "Booking failed, please try again";
						}
					
				}
				catch(Exception e)
				{
					status_String = "";
					status_message = "Booking failed, please try again";
					e.printStackTrace();
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Utils.dismissProgress();
			// Exact match against "1"; failures from the background step arrive here with an empty
			// status and the retry message.
			if(status_String.equals("1"))
			{
				showDailog(status_message);
				
			}
			else
			Utils.getToast(mContext, status_message);
		}
		
	}
	/**
	 * Shows the result titled with the app name. Pressing OK dismisses the dialog and finishes the
	 * activity, and the dismiss listener also calls finish, so any dismissal closes the screen;
	 * outside touches do not dismiss it.
	 */
	public MaterialDialog showDailog(String message) {

		mMaterialDialog = new MaterialDialog(this);
		if (mMaterialDialog != null) {
			mMaterialDialog
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton("OK", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
							try{
								finish();
							}catch(Exception e){
								
							}
							
						}
					}).setCanceledOnTouchOutside(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Runs also after the OK handler's dismiss, so finish can be called
							// twice; both calls sit in try blocks that ignore exceptions.
							mMaterialDialog.dismiss();
							try{
								finish();
							}catch(Exception e){
								
							}
						}
					}).show();
		}
		return mMaterialDialog;
	}
	
	public class CustomNumberPickerListener implements HorizontalNumberPickerListener {

		@Override
		public void onHorizontalNumberPickerChanged(HorizontalNumberPicker horizontalNumberPicker, int value) 
		{
			
		}
	    
	}
}
