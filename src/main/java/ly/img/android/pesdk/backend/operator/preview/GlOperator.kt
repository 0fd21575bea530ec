package ly.img.android.pesdk.backend.operator.preview

import android.util.Log
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.CallSet

/**
 * A helper to set the GL-Operations.
 *
 * @param stateHandler Needed for reliability to the operations.
 * @param stageWidth the stage width.
 * @param stageHeight the stage height.
 */
class GlOperator(
    val stateHandler: StateHandler,
    private val stageWidth: Int,
    private val stageHeight: Int
) : GlOperation.Callback {

    private var callback: Callback? = null


    private val operations: CallSet<GlOperation> = object : CallSet<GlOperation>() {}

    /**
     * Call this when you want to get informed about changes in the UI states.
     */
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Releases all the operations.
     */
    fun release() {
        val it = operations.iterator()
        while (it.hasNext()) {
            val operation = it.next()
            operation.releaseGlContext()
            stateHandler.unregisterSettingsEventListener(operation)
        }
        operations.clear()
    }

    /**
     * Render all operations
     */
    fun render(inputTexture: GlTexture, renderToScreen: Boolean): GlTexture {
        // Each operation takes the previous operation's output, so the order in which operations
        // were added is the order they are applied; with no operations the input texture is
        // returned as is.
        var t = inputTexture
        val it = operations.iterator()
        while (it.hasNext()) {
            val operation = it.next()
            t = when (operation) {
                is GlScreenOperation -> operation.render(t, renderToScreen)
                else -> operation.render(t)
            }
        }
        return t
    }


    /**
     * Takes GlOperation class names, instantiates them and adds the operations.
     * Class names that can not be found are skipped.
     *
     * @param glOperations class names of classes that extend [GlOperation]
     */
    fun setGlOperation(vararg glOperations: String) {
        for (s in glOperations) {
            var op: GlOperation? = null

            try {
                // Loads through the GlOperation class loader so that operation classes shipped
                // with the library resolve the same way the base type does.
                val operationClass = Class.forName(s, true, GlOperation::class.java.classLoader)
                val operationUntyped: Any? = operationClass.newInstance()
                if (operationUntyped is GlOperation) {
                    op = operationUntyped
                } else {
                    // This RuntimeException is not caught below, so a class that exists but is not
                    // a GlOperation aborts the whole loop, unlike a missing class, which is only
                    // logged and skipped.
                    throw RuntimeException("GlOperation: \"$s\" do not extend ly.img.android.pesdk.backend.operator.preview")
                }
            } catch (e: ClassNotFoundException) {
                Log.i("PESDK", "Info: \"$s\" not found")
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }

            if (op != null) {
                add(op)
            }
        }
    }

    /**
     * Takes a array off glOperations
     *
     */
    fun setGlOperation(vararg glOperations: Class<out GlOperation>) {
        // Unlike the String overload, this replaces the current list, and the current operations
        // are released and unregistered from the stateHandler first.
        release()
        for (glOperator in glOperations) {
            val operation: GlOperation = try {
                // A class without an accessible no-arg constructor fails here and is rethrown, so
                // no later operation in the array is added.
                glOperator.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            add(operation)
        }
    }


    /**
     * The state handler and size are set before the operation is registered for settings events
     * and put into the render list.
     */
    private fun add(operation: GlOperation) {
        operation.bindStateHandler(stateHandler)
        operation.setSize(stageWidth, stageHeight)
        operation.setCallback(this)
        stateHandler.registerSettingsEventListener(operation)
        operations.add(operation)
    }

    override fun onDirtyFlag(operation: GlOperation) {
        callback?.onResultDirty()
    }

    /**
     * Result change events can be consumed by
     * a callback which must be set by [setCallback].
     */
    interface Callback {
        /**
         * Is called if any glOperation changed results
         */
        fun onResultDirty()
    }
}
