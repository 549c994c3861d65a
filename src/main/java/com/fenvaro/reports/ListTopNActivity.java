/*
 * Shows a read-only ranked list built from parallel string lists held statically on TopNActivity.
 * onCreate sets the layout, then the ticker, finds the views, colours them by the saved theme, and
 * last copies the lists into RowData objects for CustomAdapter. CustomAdapter inflates one row
 * layout per item, keeps that row's views in a ViewHolder stored in the row's tag, and recolours
 * each row by the same theme name. The exit button and the back key close the screen with a slide
 * animation. The options menu either returns to the feature menu or stops a background service and
 * ends the process.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.services.getServerMessagesService;
import com.fenvaro.utils.PCLError;

import java.util.List;
import java.util.Vector;

public class ListTopNActivity extends ListActivity implements View.OnClickListener
{

	/**
	 * Set in listadaptData and read by CustomAdapter.getView, so listadaptData must run before any
	 * row is drawn.
	 */
	private LayoutInflater mInflater;
	/**
	 * Holds the last RowData built by the loop in listadaptData; every row is also added to the
	 * adapter's data list, so this field is not needed to draw rows.
	 */
	RowData rd;
	Button exit_Button;
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order matters: findViewById only works after setContentView, and setTheme uses the
		// layouts that initializeActivityControls looks up.
		try
		{
			setContentView(R.layout.topnlist);
			setTicker();
			initializeActivityControls();
			setTheme();
			listadaptData();
		}
		catch (Exception ex)
		{
			// One catch covers every step, so a failure in an early step skips the later ones; for
			// example, an exception in setTheme leaves the list without an adapter.
			PCLError.log("ListTopNActivity", "onCreate", CommonEnviornment.MPCODE, ex.toString());
		}

	}

	private void setTicker()
	{
		try
		{
			// Marking the view as selected lets a marquee TextView start scrolling the ticker
			// message.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		}
		catch (Exception exception)
		{
			PCLError.log("ListTopNActivity", "setTicker", CommonEnviornment.MPCODE, exception.toString());
		}
	}

	/**
	 * Compares the saved theme name without regard to case, so "sky blue" matches "Sky Blue". A
	 * name not in the chain leaves the layout's own backgrounds. Both layouts must already have
	 * been found; if one is null, the exception reaches onCreate's catch.
	 */
	private void setTheme()
	{
		// Header File Elements
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		// Set Theme Colors
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			// The "Gray" theme uses the Black colour resources.
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	private void initializeActivityControls()
	{
		try
		{
			// onClick matches the click source against this field by reference.
			exit_Button = (Button) findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		}
		catch (Exception exception)
		{
			PCLError.log("ListTopNActivity", "initializeActivityControls", CommonEnviornment.MPCODE,
					exception.toString());
		}
	}

	private void setFont()
	{

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{

	}

	private void listadaptData()
	{
		try
		{
			// get data from the array.
			this.mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Vector<RowData> data = new Vector<RowData>();

			// Each static list from TopNActivity is copied into an array of its own size. Index i
			// in every array describes the same entry.
			String[] msrnoStringArray = new String[TopNActivity.serverSrNoArray.size()];
			msrnoStringArray = TopNActivity.serverSrNoArray.toArray(msrnoStringArray);

			String[] mmpcodeStringArray = new String[TopNActivity.serverMpcodeArray.size()];
			mmpcodeStringArray = TopNActivity.serverMpcodeArray.toArray(mmpcodeStringArray);

			String[] mmpnameStringArray = new String[TopNActivity.serverMpNameArray.size()];
			mmpnameStringArray = TopNActivity.serverMpNameArray.toArray(mmpnameStringArray);

			String[] mbranchStringArray = new String[TopNActivity.serverBranchArray.size()];
			mbranchStringArray = TopNActivity.serverBranchArray.toArray(mbranchStringArray);

			String[] promotedSRStringArray = new String[TopNActivity.serverPromotedSR.size()];
			promotedSRStringArray = TopNActivity.serverPromotedSR.toArray(promotedSRStringArray);

			String[] enrollmentsSRStringArray = new String[TopNActivity.serverEnrollments.size()];
			enrollmentsSRStringArray = TopNActivity.serverEnrollments.toArray(enrollmentsSRStringArray);

			String[] mmonthlycollectionStringArray = new String[TopNActivity.serverMonthlyCollectionArray
					.size()];
			mmonthlycollectionStringArray = TopNActivity.serverMonthlyCollectionArray
					.toArray(mmonthlycollectionStringArray);

			String[] mrankStringArray = new String[TopNActivity.serverRankArray.size()];
			mrankStringArray = TopNActivity.serverRankArray.toArray(mrankStringArray);

			System.out.println("mpcode length::" + mmpcodeStringArray.length);

			// The count comes from the mpcode list alone. Every other list must be at least as
			// long. A shorter one throws ArrayIndexOutOfBoundsException, which is caught below,
			// and the list is left without an adapter.
			for (int i = 0; i < mmpcodeStringArray.length; ++i)
			{
				rd = new RowData(i, msrnoStringArray[i], mmpcodeStringArray[i], mmpnameStringArray[i],
						mbranchStringArray[i], (mmonthlycollectionStringArray[i]), mrankStringArray[i],
						promotedSRStringArray[i], enrollmentsSRStringArray[i]);
				data.add(rd);
			}
			// The layout and text view ids passed here only serve ArrayAdapter's default getView,
			// which CustomAdapter overrides. The rows actually inflate topnlistrow2.
			CustomAdapter adapter = new CustomAdapter(this, R.layout.topnlist, R.id.svmpname, data);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			// ArrayAdapter's filter compares typed text with RowData.toString(), so the id, serial
			// number, code, name, branch, collection and rank can all be matched.
			getListView().setTextFilterEnabled(true);

		}
		catch (Exception exception)
		{
			PCLError
					.log("ListTopNActivity", "listadaptData", CommonEnviornment.MPCODE, exception.toString());
		}
	}

	/**
	 * One list entry holding the raw strings from the server lists. mId is the entry's position in
	 * the source arrays. Branch and rank are kept but only appear through toString.
	 */
	private class RowData
	{
		protected int mId;
		protected String mSerialNo;
		protected String mMpcode;
		protected String mMpname;
		protected String mBranch;
		protected String mMonthlyCollection;
		protected String mRank;

		protected String PromotedSR;
		protected String Enrollments;

		RowData(int id, String serialno, String mpcode, String mpname, String branch,
				String monthlycollection, String rank, String promotedSR, String enrollments)
		{
			mId = id;
			mSerialNo = serialno;
			mMpcode = mpcode;
			mMpname = mpname;
			mBranch = branch;
			mMonthlyCollection = monthlycollection;
			mRank = rank;

			PromotedSR = promotedSR;
			Enrollments = enrollments;
		}

		@Override
		public String toString()
		{
			// This string is what the list's text filter searches. PromotedSR and Enrollments are
			// left out of it.
			return mId + " " + mSerialNo + " " + mMpcode + " " + mMpname + " " + mBranch + " "
					+ mMonthlyCollection + " " + mRank;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData>
	{

		public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects)
		{
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Binds one RowData to a row view, reusing convertView when the ListView hands back a
		 * scrolled-off row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			RowData rowData = getItem(position);
			// A new row gets its holder attached as a tag. A recycled row already carries one.
			if (null == convertView)
			{
				convertView = mInflater.inflate(R.layout.topnlistrow2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// The holder is read back from the tag for both new and recycled rows.
			holder = (ViewHolder) convertView.getTag();
			// The serial number is written into the view with id img.
			TextView serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			TextView mpcode = holder.getMpcode();
			mpcode.setText(rowData.mMpcode);
			TextView mpname = holder.getMpname();
			mpname.setText(rowData.mMpname);

			TextView monthlycollection = holder.getMonthlyCollection();
			monthlycollection.setText(rowData.mMonthlyCollection);

			TextView txtvPromotedSR = holder.getPromotedSR();
			txtvPromotedSR.setText(rowData.PromotedSR);

			TextView txtvEnrollment = holder.getEnrollment();
			txtvEnrollment.setText(rowData.Enrollments);

			// The fonts are applied again on every bind. The serial number view keeps the layout's
			// font.
			CommonMethods.setFontMedium(ListTopNActivity.this, mpcode);
			CommonMethods.setFontMedium(ListTopNActivity.this, mpname);
			CommonMethods.setFontMedium(ListTopNActivity.this, monthlycollection);

			CommonMethods.setFontMedium(ListTopNActivity.this, txtvPromotedSR);
			CommonMethods.setFontMedium(ListTopNActivity.this, txtvEnrollment);

			RelativeLayout relParentLayout = holder.getParentLayout();
			// Recolours the row's parent layout on every bind, so a recycled row takes the current
			// theme.
			setTheme(relParentLayout);
			return convertView;
		}

		/**
		 * Looks up each child view of one row only on its first request and caches it. Rebinding a
		 * recycled row then skips findViewById.
		 */
		private class ViewHolder
		{
			private View mRow;
			private TextView serialno = null;
			private TextView mpcode = null;
			private TextView mpname = null;
			private TextView monthlycollection = null;
			private TextView txtPromotedSR = null;
			private TextView txtEnrollment = null;
			private RelativeLayout relParent = null;

			public ViewHolder(View row)
			{
				mRow = row;
			}

			public TextView getserialno()
			{
				if (null == serialno)
				{
					serialno = (TextView) mRow.findViewById(R.id.img);
				}
				return serialno;
			}

			public TextView getMpcode()
			{
				if (null == mpcode)
				{
					mpcode = (TextView) mRow.findViewById(R.id.svmpcode);
				}
				return mpcode;
			}

			public TextView getMpname()
			{
				if (null == mpname)
				{
					mpname = (TextView) mRow.findViewById(R.id.svmpname);
				}
				return mpname;
			}

			public TextView getMonthlyCollection()
			{
				if (null == monthlycollection)
				{
					monthlycollection = (TextView) mRow.findViewById(R.id.svmthlycollection);
				}
				return monthlycollection;
			}

			public TextView getPromotedSR()
			{
				if (null == txtPromotedSR)
				{
					txtPromotedSR = (TextView) mRow.findViewById(R.id.txtPromotedSR);
				}
				return txtPromotedSR;
			}

			public TextView getEnrollment()
			{
				if (null == txtEnrollment)
				{
					txtEnrollment = (TextView) mRow.findViewById(R.id.txtEnrollments);
				}
				return txtEnrollment;
			}

			public RelativeLayout getParentLayout()
			{
				if (null == relParent)
				{
					relParent = (RelativeLayout) mRow.findViewById(R.id.relParent);
				}
				return relParent;
			}
		}
	}

	/**
	 * The row background is a per-theme drawable, except Brown and Purple, which use their dark
	 * colours. For a name outside the chain nothing is set, so a recycled row keeps the background
	 * it had before.
	 */
	private void setTheme(RelativeLayout relParentLayout)
	{
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_g);

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_o);

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_b);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_sb);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_gy);

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_y);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			relParentLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			relParentLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_p);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			relParentLayout.setBackgroundResource(R.drawable.top_n_list_bg_r);
		}
	}

	public void onClick(View view)
	{
		// The button is compared by reference with the field set in initializeActivityControls.
		if (view == exit_Button)
		{
			finish();
			// The transition is overridden right after finish so that the closing screen slides
			// out to the right.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for the home and exit items, which are handled here. Any other item goes to
		// the superclass.
		boolean flag = true;
		if (item.getItemId() == R.id.homemenu)
		{
			try
			{
				// The activity finishes before it starts AppFeatureMenuActivity, so it is not left
				// in the back stack.
				finish();
				Intent intent = new Intent(ListTopNActivity.this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		// execute on exit menu click
		else if (item.getItemId() == R.id.exitmenu)
		{
			// When no sign-out file exists and the device is online, a sign-out message is shown
			// instead of exiting.
			if (!(CommonEnviornment.SIGNOUT_FILE.exists()) && CommonMethods.isOnline(ListTopNActivity.this))
				CommonMethods.displaySignoutMessage(ListTopNActivity.this);
			else
			{
				try
				{
					// Stops getServerMessagesService before the process ends.
					stopService(new Intent(ListTopNActivity.this, getServerMessagesService.class));
					ActivityManager activityManager = (ActivityManager) ListTopNActivity.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					finish();
					// System.exit(0) ends the whole process here.
					System.exit(0);
					boolean flag1 = moveTaskToBack(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The slide-out animation matches the one the exit button uses.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}
}
