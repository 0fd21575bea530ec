package ly.img.android.pesdk.backend.model.chunk

interface Recyclable {
    /**
     * Next link in a singly linked chain; recycling an object also recycles everything chained
     * after it.
     */
    var alsoRecyclable: Recyclable?

    fun recycle()

    /**
     * Called by the recyclers after the chained [alsoRecyclable] has been recycled.
     */
    fun onRecycle() {}
}
