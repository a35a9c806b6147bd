/*
 * Receives the dialog's text, reward amount and presenter, and later its icon texture.
 */
package app.ads2;

import com.badlogic.gdx.graphics.Texture;

public interface AdDialogView {

    void showDialog(String title, String msg, int amount, AdDialogPresenter dialog);

    void setIconImage(Texture texture);
}
