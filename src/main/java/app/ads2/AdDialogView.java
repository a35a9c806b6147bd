package app.ads2;

import media.ImageTexture;

/**
 * Shows the promo dialog. The presenter passes itself as the dialog argument, and the icon arrives
 * later through setIconImage.
 */
public interface AdDialogView {

    void showDialog(String title, String msg, int amount, AdDialogPresenter dialog);

    void setIconImage(ImageTexture texture);
}
