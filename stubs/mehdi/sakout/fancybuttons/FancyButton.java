package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Small replacement for the FancyButton library's button (not served), with the members called: a button on a
 * rounded, bordered background whose colour turns to the focus colour while it is pressed.
 */
public class FancyButton extends AppCompatButton {
    private final GradientDrawable shape = new GradientDrawable();
    private int backgroundColor;
    private int focusBackgroundColor;
    private int borderColor;
    private int borderWidth;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        shape.setColor(isPressed() ? focusBackgroundColor : color);
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
    }

    public void setRadius(int radius) {
        shape.setCornerRadius(radius * getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        shape.setColor(pressed ? focusBackgroundColor : backgroundColor);
    }
}
