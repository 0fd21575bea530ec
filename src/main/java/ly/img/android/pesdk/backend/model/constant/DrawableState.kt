/*
 * Wraps a list of Android drawable state attribute ids so it can be parcelled and matched against
 * a current state with StateSet. The companion builds a name-to-id table of every android.R.attr
 * field whose name starts with "state_", once, when the class is first loaded. Matching walks the
 * candidate list in order and returns the first entry whose list fits the given state.
 */
package ly.img.android.pesdk.backend.model.constant

import android.R
import android.os.Parcel
import android.os.Parcelable
import android.util.StateSet

class DrawableState : Parcelable {

    /**
     * Ids used as a StateSet spec; by the StateSet convention a negative id means that state must
     * be absent.
     */
    val stateList: IntArray

    companion object {
        @JvmField
        val androidStates = HashMap<String, Int>()

        @JvmField
        val CREATOR = object : Parcelable.Creator<DrawableState> {
            override fun newArray(size: Int): Array<DrawableState?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): DrawableState {
                return DrawableState(source)
            }
        }

        @JvmStatic
        fun findBestMatch(state: DrawableState, available: Array<DrawableState>): DrawableState? {
            return findBestMatch(state.stateList, available)
        }

        @JvmStatic
        fun findBestMatch(state: IntArray, available: Array<DrawableState>): DrawableState? {
            var bestMatch: DrawableState? = null
            // The search stops at the first matching entry, so the first match in the array
            // wins.
            for (currentMatch in available) {
                // The candidate is the spec and the given array is the actual state; an empty
                // candidate list matches any state, so it only acts as a fallback when placed
                // last.
                val isBestMatch = StateSet.stateSetMatches(currentMatch.stateList, state)

                if (isBestMatch) {
                    for (i in currentMatch.stateList) {
                        if (!state.contains(i)) {
                            break
                        }
                    }
                    bestMatch = currentMatch
                    break
                }
            }
            // Null when no candidate matches or the array is empty.
            return bestMatch
        }

        init {
            // Collect all android "state_*" attributes by name
            val fields = R.attr::class.java.fields
            for (field in fields) {
                val name = field.name

                if (name.startsWith("state_")) {
                    // The fields are static, so getInt takes null as the receiver.
                    androidStates[name] = field.getInt(null)
                }
            }
        }
    }

    constructor(vararg array: Int) {
        stateList = array
    }

    constructor(array: Array<out Int>) {
        // Unboxes the Integer array into a primitive IntArray.
        stateList = array.toIntArray()
    }

    constructor(parcel: Parcel) {
        // Reads the array written by writeToParcel; the !! throws if the parcel holds a null array
        // there.
        stateList = parcel.createIntArray()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(stateList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
