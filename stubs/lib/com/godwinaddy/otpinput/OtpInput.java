// Stand-in for the OtpInput widget: a single numeric field of 4 digits. Each change is reported to
// the changed listener (text, whether it is full); reaching 4 digits reports the code to the
// finished listener.
package com.godwinaddy.otpinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class OtpInput extends EditText {

    private static final int LENGTH = 4;

    private Function1<? super String, Unit> mFinished;
    private Function2<? super String, ? super Boolean, Unit> mChanged;

    public OtpInput(Context context) {
        this(context, null);
    }

    public OtpInput(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                boolean full = code.length() == LENGTH;
                if (mChanged != null) {
                    mChanged.invoke(code, full);
                }
                if (full && mFinished != null) {
                    mFinished.invoke(code);
                }
            }
        });
    }

    public void onInputFinishedListener(Function1<? super String, Unit> listener) {
        mFinished = listener;
    }

    public void inputChangedListener(Function2<? super String, ? super Boolean, Unit> listener) {
        mChanged = listener;
    }

    /** Focuses the field and asks for the keyboard. */
    public void focusOtpInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Empties the field. */
    public void reset() {
        setText("");
    }
}
