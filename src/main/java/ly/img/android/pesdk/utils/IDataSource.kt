package ly.img.android.pesdk.utils

/** A list that tells registered [DataSourceArrayList.Callback]s about its changes. */
interface IDataSource {
    fun addCallback(callback: DataSourceArrayList.Callback)
    fun removeCallback(callback: DataSourceArrayList.Callback)
}
