/*
 * Dialog built entirely in code from an optional image, a centered message and two equal-width
 * buttons. The constructor shows it right away, so the setters change a dialog that is already
 * visible. Button clicks are only forwarded to the listener. The dialog never closes itself, so
 * the listener has to cancel or dismiss it.
 */
package com.pelrevex.main.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一段文字（可带图片）和左右两个按钮，创建即显示
 */
public class ButtonDialog extends Dialog {
    private TextView textView;
    private ImageView imageView;
    private Button leftButton;
    private Button rightButton;
    private OnButtonListener buttonListener;

    public ButtonDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values here are raw pixels and are not scaled by density.
        layout.setPadding(40, 40, 40, 20);
        imageView = new ImageView(context);
        // Hidden and taking no space until setImage makes it visible.
        imageView.setVisibility(View.GONE);
        layout.addView(imageView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 30);
        layout.addView(textView);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing and the dialog stays open.
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(ButtonDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(ButtonDialog.this);
                }
            }
        });
        // Shown as soon as it is built, so text and the listener are always set after the dialog
        // appears.
        show();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public interface OnButtonListener {
        void onLeftButtonClick(ButtonDialog buttonDialog);

        void onRightButtonClick(ButtonDialog buttonDialog);
    }
}
