package ly.img.android.pesdk.ui.activity;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * A context of the editor: gives views and panels the editor's intent, state handler, asset
 * config and the themed inflaters. Views find its state handler through
 * {@link StateHandler#findInViewContext}.
 */
public interface ImgLyContext extends StateHandlerContext {

  @NonNull
  ImgLyIntent getImgLyIntent();

  @Override
  StateHandler getStateHandler();

  AssetConfig getConfig();

  @NonNull
  ImgLyActivity getActivity();

  LayoutInflater getInflater();

  AsyncLayoutInflater getAsyncInflater();

  LayoutInflater createStyledInflater(int style);

  ImgLyActivity.ImgLyContextThemeWrapper createStyledContext(int style);
}
