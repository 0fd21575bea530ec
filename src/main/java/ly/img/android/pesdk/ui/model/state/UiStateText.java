/*
 * Remembers the font, text colour, background colour and alignment last chosen for text, and falls
 * back to defaults from UiConfigText when nothing has been set. Each getter fills its field from
 * the config on first read and keeps it, so onBind must have run before any getter, or
 * uiConfigText is still null.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * @exclude
 */
public class UiStateText extends ImglyState {
    private UiConfigText uiConfigText;

    private String fontId = null;
    private Integer textColor = null;
    private Integer textBackgroundColor = null;
    private Paint.Align textAlignment = null;

    @Override
    protected void onBind(StateHandler stateHandler) {
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
    }

    public String getLatestUsedFontId() {
        // Once filled, the value is kept; passing null to setFontId clears it, so the next read
        // fetches the config default again.
        if (fontId == null) {
            fontId = uiConfigText.getDefaultFontId();
        }
        return fontId;
    }

    public Paint.Align getLatestTextAlignment() {
        if (textAlignment == null) {
            textAlignment = uiConfigText.getDefaultTextAlignment();
        }
        return textAlignment;
    }

    public UiStateText setTextAlignment(Paint.Align textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    public UiStateText setFontId(String fontId) {
        this.fontId = fontId;
        return this;
    }

    public UiStateText setTextBackgroundColor(Integer textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        return this;
    }

    public UiStateText setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getLatestUsedTextColor() {
        if (textColor == null) {
            textColor = uiConfigText.getDefaultTextColor();
        }
        return textColor;
    }

    public int getLatestUsedTextBackgroundColor() {
        if (textBackgroundColor == null) {
            // The background colour falls back to getDefaultTextBackgroundColor_2 and follows the
            // same caching rule as the other getters.
            textBackgroundColor = uiConfigText.getDefaultTextBackgroundColor_2();
        }
        return textBackgroundColor;
    }
}
