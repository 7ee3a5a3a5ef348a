// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final String CLOSE = "close";

    private AdPlaceholder() {
    }

    // Fills root with a solid placeholder body showing "AD" (fixed size, so wrap_content keeps it)
    // and returns the top-right close control.
    public static TextView decorate(FrameLayout root, int color, int widthDp, int heightDp) {
        float d = root.getResources().getDisplayMetrics().density;
        TextView ad = new TextView(root.getContext());
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        root.addView(ad, new FrameLayout.LayoutParams(Math.round(widthDp * d), Math.round(heightDp * d)));
        TextView close = new TextView(root.getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setGravity(Gravity.CENTER);
        close.setContentDescription(CLOSE);
        close.setTag(CLOSE);
        int s = Math.round(20 * d);
        root.addView(close, new FrameLayout.LayoutParams(s, s, Gravity.TOP | Gravity.END));
        return close;
    }

    public static void wire(View root, View close, Runnable onClick, Runnable onClose, final Runnable onShow) {
        root.setOnClickListener(v -> onClick.run());
        close.setOnClickListener(v -> onClose.run());
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
