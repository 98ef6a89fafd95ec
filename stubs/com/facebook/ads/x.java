package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's native ad view: a plain row of the given height with a line of
 * text and a button with a word on it, coloured from the attributes.
 */
public final class x {
    public enum a_2 {
        HEIGHT_100(100);

        final int dp;

        a_2(int dp) {
            this.dp = dp;
        }
    }

    /**
     * The ad argument is ignored: the row always reads Sponsored and Open, whereas the service's
     * view renders the ad's own title, media and call-to-action text.
     */
    public static View a(Context context, w ad, a_2 size, v attributes) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.dp * density)));
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(attributes.background);
        frame.setStroke((int) (2 * density), attributes.border);
        row.setBackground(frame);

        TextView text = new TextView(context);
        text.setText("Sponsored");
        text.setTextColor(attributes.text);
        text.setBackgroundColor(attributes.accent);
        text.setPadding((int) (16 * density), 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button button = new Button(context);
        button.setText("Open");
        button.setTextColor(attributes.text);
        button.setBackgroundColor(attributes.button);
        row.addView(button);
        return row;
    }
}
