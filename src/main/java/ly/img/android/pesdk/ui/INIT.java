/*
 * Registers the UI module with the editor. The constructor asks the given settings holder for the
 * UiConfigTheme model. It then makes static UiState calls that map each tool id to its panel class
 * and to a title string resource. These calls do not depend on the holder passed in. An instance
 * keeps no state; all the work happens during construction.
 */
package ly.img.android.pesdk.ui;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.data.TitleData;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.*;

/**
 * Initializer of the UI module: registers its settings in a new settings holder, and its tool
 * panels with their titles.
 */
public final class INIT {
    /**
     * The whole registration runs here, so it happens once per constructed instance.
     */
    public INIT(SettingsHolderInterface settingsHolder) {
        // The returned model is discarded; only the request made on the holder matters.
        settingsHolder.getSettingsModel(UiConfigTheme.class);
        // The tool panels and their titles, found by UiStateMenu.openMainTool and UiState.getTitle.
        UiState.replacePanel(new PanelData(MenuToolPanel.TOOL_ID, MenuToolPanel.class));
        // Panels and titles use the same TOOL_ID constants as keys. A new tool therefore needs
        // both a replacePanel line and a replaceTitle line.
        UiState.replacePanel(new PanelData(TransformToolPanel.TOOL_ID, TransformToolPanel.class));
        UiState.replacePanel(new PanelData(FilterToolPanel.TOOL_ID, FilterToolPanel.class));
        UiState.replacePanel(new PanelData(AdjustmentToolPanel.TOOL_ID, AdjustmentToolPanel.class));
        UiState.replacePanel(new PanelData(FocusToolPanel.TOOL_ID, FocusToolPanel.class));
        UiState.replacePanel(new PanelData(StickerToolPanel.TOOL_ID, StickerToolPanel.class));
        UiState.replacePanel(new PanelData(TextToolPanel.TOOL_ID, TextToolPanel.class));
        UiState.replacePanel(new PanelData(TextOptionToolPanel.TOOL_ID, TextOptionToolPanel.class));
        UiState.replacePanel(new PanelData(TextColorOptionToolPanel.TOOL_ID, TextColorOptionToolPanel.class));
        UiState.replacePanel(new PanelData(TextBackgroundColorOptionToolPanel.TOOL_ID, TextBackgroundColorOptionToolPanel.class));
        UiState.replacePanel(new PanelData(TextDesignToolPanel.TOOL_ID, TextDesignToolPanel.class));
        UiState.replacePanel(new PanelData(TextDesignOptionToolPanel.TOOL_ID, TextDesignOptionToolPanel.class));
        UiState.replacePanel(new PanelData(OverlayToolPanel.TOOL_ID, OverlayToolPanel.class));
        UiState.replacePanel(new PanelData(FrameOptionToolPanel.TOOL_ID, FrameOptionToolPanel.class));
        UiState.replacePanel(new PanelData(FrameToolPanel.TOOL_ID, FrameToolPanel.class));
        UiState.replacePanel(new PanelData(BrushToolPanel.TOOL_ID, BrushToolPanel.class));
        // The video and audio tools are registered in the same list as the photo tools, with
        // nothing here to tell them apart.
        UiState.replacePanel(new PanelData(VideoTrimToolPanel.TOOL_ID, VideoTrimToolPanel.class));
        UiState.replacePanel(new PanelData(VideoCompositionToolPanel.TOOL_ID, VideoCompositionToolPanel.class));
        UiState.replacePanel(new PanelData(AudioOverlayOptionsToolPanel.TOOL_ID, AudioOverlayOptionsToolPanel.class));
        UiState.replacePanel(new PanelData(StickerOptionToolPanel.TOOL_ID, StickerOptionToolPanel.class));
        UiState.replacePanel(new PanelData(StickerColorOptionToolPanel.TOOL_ID, StickerColorOptionToolPanel.class));
        UiState.replacePanel(new PanelData(StickerColorizeOptionToolPanel.TOOL_ID, StickerColorizeOptionToolPanel.class));
        // The title block lists the same 22 ids as the panel block, in the same order, one title
        // per panel.
        UiState.replaceTitle(new TitleData(MenuToolPanel.TOOL_ID, R.string.pesdk_editor_title_name));
        UiState.replaceTitle(new TitleData(TransformToolPanel.TOOL_ID, R.string.pesdk_transform_title_name));
        UiState.replaceTitle(new TitleData(FilterToolPanel.TOOL_ID, R.string.pesdk_filter_title_name));
        UiState.replaceTitle(new TitleData(AdjustmentToolPanel.TOOL_ID, R.string.pesdk_adjustments_title_name));
        UiState.replaceTitle(new TitleData(FocusToolPanel.TOOL_ID, R.string.pesdk_focus_title_name));
        UiState.replaceTitle(new TitleData(StickerToolPanel.TOOL_ID, R.string.pesdk_sticker_title_name));
        UiState.replaceTitle(new TitleData(TextToolPanel.TOOL_ID, R.string.pesdk_text_title_name));
        // The option panel reuses the text tool's title, so several ids can map to one string.
        UiState.replaceTitle(new TitleData(TextOptionToolPanel.TOOL_ID, R.string.pesdk_text_title_name));
        // The colour option panels get button label strings as their titles rather than title_name
        // strings.
        UiState.replaceTitle(new TitleData(TextColorOptionToolPanel.TOOL_ID, R.string.pesdk_text_button_color));
        UiState.replaceTitle(new TitleData(TextBackgroundColorOptionToolPanel.TOOL_ID, R.string.pesdk_text_button_backgroundColor));
        UiState.replaceTitle(new TitleData(TextDesignToolPanel.TOOL_ID, R.string.pesdk_textDesign_title_name));
        // The design option panel shares the text design title.
        UiState.replaceTitle(new TitleData(TextDesignOptionToolPanel.TOOL_ID, R.string.pesdk_textDesign_title_name));
        UiState.replaceTitle(new TitleData(OverlayToolPanel.TOOL_ID, R.string.pesdk_overlay_title_name));
        UiState.replaceTitle(new TitleData(FrameOptionToolPanel.TOOL_ID, R.string.pesdk_frame_title_name));
        // The frame tool and its option panel share one title string.
        UiState.replaceTitle(new TitleData(FrameToolPanel.TOOL_ID, R.string.pesdk_frame_title_name));
        UiState.replaceTitle(new TitleData(BrushToolPanel.TOOL_ID, R.string.pesdk_brush_title_name));
        // The video tools take their titles from the vesdk_ strings, while the rest use pesdk_
        // strings.
        UiState.replaceTitle(new TitleData(VideoTrimToolPanel.TOOL_ID, R.string.vesdk_video_trim_title_name));
        UiState.replaceTitle(new TitleData(VideoCompositionToolPanel.TOOL_ID, R.string.vesdk_video_composition_title_name));
        UiState.replaceTitle(new TitleData(AudioOverlayOptionsToolPanel.TOOL_ID, R.string.vesdk_audio_composition_title_name));
        UiState.replaceTitle(new TitleData(StickerOptionToolPanel.TOOL_ID, R.string.pesdk_sticker_title_name));
        UiState.replaceTitle(new TitleData(StickerColorOptionToolPanel.TOOL_ID, R.string.pesdk_sticker_button_color));
        // This is the last entry; it mirrors the colorize panel registered just before the title
        // block.
        UiState.replaceTitle(new TitleData(StickerColorizeOptionToolPanel.TOOL_ID, R.string.pesdk_sticker_button_colorize));
    }
}
