/*
 * Checks ConfigMap, a collection of assets of one type kept by id in insertion order. add refuses
 * a second asset with a known id, and addOrReplace swaps that asset in at the same place. Looking
 * up an unknown id gives null, and a map written to a Parcel and read back keeps its config type
 * and its assets' fields.
 */
package ly.img.android.pesdk.linker

import android.os.Parcel
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigMapTest {

    @Test
    fun addKeepsTheFirstAssetOfAnIdAndAddOrReplaceTakesItsPlace() {
        val map = ConfigMap(FilterAsset::class.java)
        val first = DuotoneFilterAsset("imgly_duotone", 0xFFFFFFFF.toInt(), 0xFF000000.toInt())
        map.add(FilterAsset.NONE_FILTER)
        map.add(first)

        // add returns false for an id that is already there, and the lookup below shows the first
        // asset stayed in the map.
        assertFalse(map.add(DuotoneFilterAsset("imgly_duotone", 1, 2)))
        assertSame(first, map["imgly_duotone"])

        val replacement = DuotoneFilterAsset("imgly_duotone", 3, 4)
        map.addOrReplace(replacement)
        assertSame(replacement, map["imgly_duotone"])
        // The replaced asset keeps its place in the order.
        assertEquals(listOf(FilterAsset.NONE_FILTER_ID, "imgly_duotone"), map.map { it.id })
        assertNull(map["unknown"])
    }

    @Test
    fun aParcelledMapKeepsItsTypeAndAssets() {
        val map = ConfigMap(FilterAsset::class.java)
        map.add(FilterAsset.NONE_FILTER)
        map.add(DuotoneFilterAsset("imgly_duotone", 3, 4))

        val parcel = Parcel.obtain()
        parcel.writeParcelable(map, 0)
        // Rewinds the parcel to the start so the read begins at the bytes writeParcelable wrote;
        // without it the read starts past the data.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<ConfigMap<*>>(ConfigMap::class.java.classLoader)!!
        parcel.recycle()

        // The copy is typed ConfigMap<*>, so configType is the only way to see that the element
        // type came through the parcel.
        assertEquals(FilterAsset::class.java, copy.configType)
        assertEquals(FilterAsset.NONE_FILTER, copy[FilterAsset.NONE_FILTER_ID])
        val duotone = copy["imgly_duotone"] as DuotoneFilterAsset
        assertEquals(3, duotone.lightColor)
        assertEquals(4, duotone.darkColor)
    }
}
