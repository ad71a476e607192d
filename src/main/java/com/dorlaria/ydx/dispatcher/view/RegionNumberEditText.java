/*
 * A number field that clamps typed values to a range once setRegion has set the bounds and
 * setTextWatcher has installed the check.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 带有范围控制的 EditText
 */

public class RegionNumberEditText extends AppCompatEditText {

    /**
     * max starts at 0 and min at 1 until setRegion replaces them; -1 in either bound turns
     * clamping off.
     */
    private int max;
    private int min = 1;

    public RegionNumberEditText(Context context) {
        super(context);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置最大值
     *
     * @param max 最大值
     * @param min 最小值
     */
    public void setRegion(int max, int min) {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        this.max = max;
        this.min = min;
    }

    /**
     * Each call adds another watcher to the field.
     */
    public void setTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start < 0 || min == -1 || max == -1) {
                    return;
                }

                try {
                    // The whole text is parsed, and empty or non-numeric text throws and stays as
                    // typed. With max 99 and min 1, "150" becomes "99", "0" becomes "1" and "5"
                    // stays. setText re-runs this callback with the new text, and the cursor moves
                    // to its end.
                    int curCount = Integer.parseInt(s.toString());

                    if (curCount > max) {
                        CharSequence maxCha = String.valueOf(max);
                        setText(maxCha);
                        setSelection(maxCha.length());
                    } else if (curCount == 0) {
                        CharSequence minCha = String.valueOf(min);
                        setText(minCha);
                        setSelection(minCha.length());
                    }
                } catch (NumberFormatException e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
