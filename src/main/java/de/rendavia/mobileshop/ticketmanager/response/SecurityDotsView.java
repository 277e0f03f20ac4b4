/*
 * Animated row of dots drawn into a bitmap and shown as this view's image. A Timer started in the
 * constructor fires at once and then every interval, and each tick posts work to the UI thread of
 * the Activity passed as context. That work redraws all dots, the one at dotIndex in the active
 * size and colour, then advances dotIndex. dotIndex is shared between construction and these
 * UI-thread ticks, and the timer runs until the view is detached from its window.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import de.rendavia.mobileshop.ticketkauf.mticket.common.ResourceUtils;
import de.rendavia.mobileshop.ticketkauf.mticket.model.ticket.TicketHeaderContentSecurityDots;

import java.util.Timer;
import java.util.TimerTask;

public final class SecurityDotsView extends AppCompatImageView {
    /**
     * 1-based position of the highlighted dot; forward mode starts at 1, ping-pong starts at the
     * last dot.
     */
    int dotIndex = 1;
    private Timer timer;

    public SecurityDotsView(final Context context, final TicketHeaderContentSecurityDots ticketHeaderContentSecurityDots, final int size) {
        super(context);
        if (ticketHeaderContentSecurityDots.isPingPong()) {
            dotIndex = ticketHeaderContentSecurityDots.getDotCount();
        }
        Timer currentTimer = this.timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            this.timer.purge();
        }
        this.timer = new Timer();
        // Period is the interval in seconds times 1000, rounded, with no initial delay: interval
        // 0.5 gives a tick every 500 ms; Timer rejects a period below 1 ms.
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        int height = ResourceUtils.toPixels(size, SecurityDotsView.this.getContext());
                        int spacing = ResourceUtils.toPixels(ticketHeaderContentSecurityDots.getSpacing(), SecurityDotsView.this.getContext());
                        int inactiveSize = ResourceUtils.toPixels(ticketHeaderContentSecurityDots.getInactiveSize(), SecurityDotsView.this.getContext());
                        int activeSize = ResourceUtils.toPixels(ticketHeaderContentSecurityDots.getActiveSize(), SecurityDotsView.this.getContext());
                        // Width is one spacing more than the dots need, and dot n is centred at
                        // spacing*(n-0.5): with 3 dots and 20 px spacing the bitmap is 80 px wide
                        // and centres fall at 10, 30 and 50 px.
                        Bitmap bitmap = Bitmap.createBitmap((ticketHeaderContentSecurityDots.getDotCount() + 1) * spacing, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        int activeIndex = SecurityDotsView.this.dotIndex;
                        // draw one dot per slot, the current one in the active size and colour
                        for (int dot = 1; dot <= ticketHeaderContentSecurityDots.getDotCount(); dot++) {
                            if (dot == activeIndex) {
                                paint.setColor(ResourceUtils.getColor(ticketHeaderContentSecurityDots.getActiveColor()));
                                paint.setAntiAlias(true);
                                canvas.drawCircle(Math.round(spacing * (dot - 0.5d)), height / 2, activeSize / 2, paint);
                            } else {
                                paint.setColor(ResourceUtils.getColor(ticketHeaderContentSecurityDots.getInactiveColor()));
                                paint.setAntiAlias(true);
                                canvas.drawCircle(Math.round(spacing * (dot - 0.5d)), height / 2, inactiveSize / 2, paint);
                            }
                        }
                        SecurityDotsView.this.setImageBitmap(bitmap);
                        // move the active dot backwards (ping-pong) or forwards, wrapping around
                        if (ticketHeaderContentSecurityDots.isPingPong()) {
                            // Ping-pong mode counts down from the last dot to 1, then jumps back
                            // to the last: with 3 dots the order is 3, 2, 1, 3.
                            if (SecurityDotsView.this.dotIndex > 1) {
                                SecurityDotsView.this.dotIndex = SecurityDotsView.this.dotIndex - 1;
                                return;
                            }
                            SecurityDotsView.this.dotIndex = ticketHeaderContentSecurityDots.getDotCount();
                            return;
                        }
                        int dotCount = ticketHeaderContentSecurityDots.getDotCount();
                        // Forward mode counts from 1 up to dotCount, then wraps to 1: with 3 dots
                        // the order is 1, 2, 3, 1.
                        if (dotCount > SecurityDotsView.this.dotIndex) {
                            SecurityDotsView.this.dotIndex = SecurityDotsView.this.dotIndex + 1;
                            return;
                        }
                        SecurityDotsView.this.dotIndex = 1;
                    }
                });
            }
        }, 0L, Math.round(ticketHeaderContentSecurityDots.getInterval() * 1000.0f));
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timer currentTimer = this.timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            this.timer.purge();
        }
    }
}
