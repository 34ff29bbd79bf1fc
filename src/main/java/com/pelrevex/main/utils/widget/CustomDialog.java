/*
 * Builds a dialog whose content is a vertical layout made in code: an optional title, an optional
 * caller-supplied view, and a row of up to three equal-width buttons. The Builder only records the
 * title, view, button texts and listeners. create() turns them into views and wires each button to
 * its listener and then to dismissal. The dialog's public autoDismiss flag is read on every click,
 * so it can be changed after create() to keep the dialog open after a tap.
 */
package com.pelrevex.main.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框：标题、内容和最多三个按钮
 */
public class CustomDialog extends Dialog {
    public boolean autoDismiss = true;

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        /**
         * Slot 0 is the positive button, 1 the neutral and 2 the negative; a slot whose text stays
         * null gets no button at all, even if it has a listener.
         */
        private String[] texts = new String[3];
        private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        /**
         * Setting the same slot twice overwrites both its text and its listener.
         */
        private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
            texts[index] = text;
            listeners[index] = listener;
            return this;
        }

        /**
         * A view can have only one parent, so when a content view is set this is called once per
         * builder; Android refuses to add the same view to a second layout while it is still in
         * the first.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(30, 30, 30, 20);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                layout.addView(titleView);
            }
            if (contentView != null) {
                layout.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            // Maps a slot index to the DialogInterface constant passed as which, e.g. the neutral
            // slot 1 reports BUTTON_NEUTRAL to its listener.
            final int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
            for (int i = 0; i < 3; i++) {
                if (texts[i] == null) {
                    continue;
                }
                final int index = i;
                Button button = new Button(context);
                button.setText(texts[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listeners[index] != null) {
                            listeners[index].onClick(dialog, which[index]);
                        }
                        // The listener runs before dismissal, so it still sees the dialog showing;
                        // a slot with text but a null listener only dismisses.
                        if (dialog.autoDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly among the buttons that exist: with
                // two buttons, each takes half.
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
