/*
 * Counts down a random number of ticks, only while enabled, then builds localised rate and
 * tell-a-friend texts and asks the game to show its promo. tryShow shows at once instead of
 * waiting. Showing disables the timer and sets shown, and resetTimer runs only from the
 * constructor, so the prompt comes at most once per instance.
 */
package app.game.field;

import app.base.GameScreenBase;
import com.dalnetec.colormatchgdx.ColorMatchGame;

import java.util.Random;

public class RatePromptTimer {
    private float minMinutes;
    private float maxMinutes;
    private boolean allowLater;
    private boolean active;
    private boolean shown;
    private Random random;
    private int framesLeft;
    private ColorMatchGame game;

    public RatePromptTimer(ColorMatchGame game, float minMinutes, float maxMinutes, boolean allowLater) {
        this.game = game;
        this.minMinutes = minMinutes;
        this.maxMinutes = maxMinutes;
        this.allowLater = allowLater;
        // Seeded from the clock, so each run draws a different delay.
        this.random = new Random(System.currentTimeMillis());
        resetTimer(minMinutes, maxMinutes);
    }

    private void showRatePrompt() {
        disable();
        GameScreenBase.RateDialogData rateData = new GameScreenBase.RateDialogData(game.getApp().formatText("rate_us"), game.getApp().formatText("if_you_like_this_game_rate_us"),game.getApp().formatText("rate"),game.getApp().formatText("later"));
        GameScreenBase.TellDialogData tellData = new GameScreenBase.TellDialogData(game.getApp().formatText("tell_your_friends_title"),game.getApp().formatText("tell_your_friends_dialog_body"),game.getApp().formatText("tell"),game.getApp().formatText("later"),game.getApp().formatText("tell_your_friends_title"),game.getApp().formatTextArgs("gs_share_play_game_w_link",game.getApp().getStoreLinks().getShareUrl()));
        // Set before the dialog is requested, so later tick or tryShow calls do nothing.
        shown = true;
        // When game.canRequestAds2 is false the promo is shown with allowLater; otherwise
        // showPromoIfAllowed decides, without that flag.
        if (canShowDialogs())
            game.showPromo(false, rateData,tellData,game,allowLater);
        else
            game.showPromoIfAllowed(false, rateData,tellData,game);

    }

    private void resetTimer(float minMinutes, float maxMinutes) {
        active = false;
        shown = false;
        // Draws a uniform value between min and max minutes and multiplies it by 60: with min 2,
        // max 4 and a draw of 0.5 this gives 3 * 60 = 180 ticks. A result of zero or less becomes
        // 1, so the countdown can still finish.
        framesLeft = (int)((minMinutes + random.nextFloat() * (maxMinutes - minMinutes)) * 60);
        if (framesLeft <= 0)
            framesLeft = 1;
    }

    public void tryShow() {
        if (!active)
            return;
        if (!shown) {
            showRatePrompt();
        }
    }

    public void tick() {
        if (!active)
            return;
        if (!shown) {
            if (framesLeft > 0) {
                framesLeft--;
                // Fires only on the step that reaches zero; framesLeft then stays at 0.
                if (framesLeft == 0) {
                    showRatePrompt();
                }
            }
        }
    }

    private boolean canShowDialogs() {
        return !game.canRequestAds2();
    }

    /**
     * Only makes tick count down; nothing runs until tick or tryShow is called.
     */
    public void enable() {
        this.active = true;
    }

    public void disable() {
        this.active = false;
    }
}
