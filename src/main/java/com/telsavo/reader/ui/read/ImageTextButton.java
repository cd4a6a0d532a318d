/*
 * Composite button that inflates an image-plus-text layout into itself and fills the image and
 * label from the ImageTextButton styleable attributes. After that, the setters change the two
 * child views directly.
 */
package com.telsavo.reader.ui.read;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;

public class ImageTextButton extends RelativeLayout{

    private View rootView = null;
    
    private ImageView imageView;
    private TextView textView;
    
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view makes the returned root this layout itself, so the image and text
        // views are looked up among its own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_image_text, this, true);
        
        imageView = (ImageView)rootView.findViewById(R.id.imageview);
        textView = (TextView)rootView.findViewById(R.id.textview);
        
        // Index 0 is read as the drawable and index 1 as the text. A missing drawable or empty
        // text leaves the layout's defaults in place.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        Drawable imageDrawable = a.getDrawable(0);
        if(imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }
        
        String text = a.getString(1);
        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        a.recycle();
    }
    
    public void setImageResource(int resourceId) {
        imageView.setImageResource(resourceId);
    }
    
    public void setText(String text) {
        textView.setText(text);
    }
    public String getText() {
        return textView.getText() != null ? textView.getText().toString() : null;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every pressed, focused or similar state change, so a single touch can log
        // several times.
        Log.e(ImageTextButton.class.getSimpleName(), " drawableStateChanged");
    }
    
}
