package mx.com.calnonia.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mx.com.calnonia.app.config.CalnoNiaConfig;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configTypeface();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configTypeface();
    }

    public RobotoTextView(Context context) {
        super(context);
        configTypeface();
    }

    /**
     * Runs in every constructor after super(), so the typeface from XML attributes is already
     * applied. Only an exact BOLD style gets bold Roboto. Italic and bold-italic get regular
     * Roboto.
     */
    public void configTypeface() {
        if (getTypeface() == null) {
            setTypeface(CalnoNiaConfig.getInstance().getRoboto());
        } else if (getTypeface().getStyle() == Typeface.BOLD) {
            setTypeface(CalnoNiaConfig.getInstance().getRobotoBold());
        } else {
            setTypeface(CalnoNiaConfig.getInstance().getRoboto());
        }
    }

}
