package ly.img.android.serializer._3._0._0

/** Assets that the file carries itself, because they can't be found by identifier elsewhere. */
class PESDKFileAssetLibrary {
    var assets: PESDKFileAssets? = null
}
