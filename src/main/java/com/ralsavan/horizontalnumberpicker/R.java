package com.ralsavan.horizontalnumberpicker;

public final class R {
    public static final class attr {
        /**  Maximum value. 
         */
        public static final int maxValue=2130772157;
        /**  Minimum value. 
         */
        public static final int minValue=2130772156;
        /**  Text to be displayed on the minus button. 
         */
        public static final int minusButtonText=2130772159;
        /**  Text to be displayed on the plus button. 
         */
        public static final int plusButtonText=2130772158;
        /**  Delay between the repeating value increments. 
         */
        public static final int repeatDelay=2130772160;
        /**  Whether or not leading zeros should be showed. 
         */
        public static final int showLeadingZeros=2130772162;
        /**  Delta change on click. 
         */
        public static final int stepSize=2130772161;
        /**  Current value. 
         */
        public static final int value=2130772155;
    }
    public static final class id {
        public static final int button_minus=2131493285;
        public static final int button_plus=2131493287;
        public static final int text_value=2131493286;
    }
    public static final class layout {
        public static final int horizontal_number_picker=2130903181;
    }
    public static final class styleable {
        /** Attributes that can be assigned to a HorizontalNumberPicker.
<p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #HorizontalNumberPicker_maxValue com.ralsavan.horizontalnumberpicker:maxValue}</code></td><td> Maximum value.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_minValue com.ralsavan.horizontalnumberpicker:minValue}</code></td><td> Minimum value.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_minusButtonText com.ralsavan.horizontalnumberpicker:minusButtonText}</code></td><td> Text to be displayed on the minus button.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_plusButtonText com.ralsavan.horizontalnumberpicker:plusButtonText}</code></td><td> Text to be displayed on the plus button.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_repeatDelay com.ralsavan.horizontalnumberpicker:repeatDelay}</code></td><td> Delay between the repeating value increments.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_showLeadingZeros com.ralsavan.horizontalnumberpicker:showLeadingZeros}</code></td><td> Whether or not leading zeros should be showed.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_stepSize com.ralsavan.horizontalnumberpicker:stepSize}</code></td><td> Delta change on click.</td></tr>
<tr><td><code>{@link #HorizontalNumberPicker_value com.ralsavan.horizontalnumberpicker:value}</code></td><td> Current value.</td></tr>
</table>
@see #HorizontalNumberPicker_maxValue
@see #HorizontalNumberPicker_minValue
@see #HorizontalNumberPicker_minusButtonText
@see #HorizontalNumberPicker_plusButtonText
@see #HorizontalNumberPicker_repeatDelay
@see #HorizontalNumberPicker_showLeadingZeros
@see #HorizontalNumberPicker_stepSize
@see #HorizontalNumberPicker_value
         */
        public static final int[] HorizontalNumberPicker={
            2130772155, 2130772156, 2130772157, 2130772158,
            2130772159, 2130772160, 2130772161, 2130772162
        };
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#maxValue}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:maxValue
        */
        public static final int HorizontalNumberPicker_maxValue = 2;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#minValue}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:minValue
        */
        public static final int HorizontalNumberPicker_minValue = 1;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#minusButtonText}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:minusButtonText
        */
        public static final int HorizontalNumberPicker_minusButtonText = 4;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#plusButtonText}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:plusButtonText
        */
        public static final int HorizontalNumberPicker_plusButtonText = 3;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#repeatDelay}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:repeatDelay
        */
        public static final int HorizontalNumberPicker_repeatDelay = 5;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#showLeadingZeros}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:showLeadingZeros
        */
        public static final int HorizontalNumberPicker_showLeadingZeros = 7;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#stepSize}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:stepSize
        */
        public static final int HorizontalNumberPicker_stepSize = 6;
        /**
          <p>This symbol is the offset where the {@link com.ralsavan.horizontalnumberpicker.R.attr#value}
          attribute's value can be found in the {@link #HorizontalNumberPicker} array.


@attr name com.ralsavan.horizontalnumberpicker:value
        */
        public static final int HorizontalNumberPicker_value = 0;
    }
}
