package photo.editor.operate.sticker.item;

import android.graphics.Bitmap;

/** A sticker that OperateView hands to its edit listener on a double tap. */
public class EditableSticker extends Sticker {

    public EditableSticker(Bitmap bitmap, int centerX, int centerY) {
        super(bitmap, centerX, centerY);
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
