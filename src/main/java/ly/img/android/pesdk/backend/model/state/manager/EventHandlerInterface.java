/*
 * Contract for dispatchers that bind settings, register and unregister setter objects, and fire
 * named events with undo.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public interface EventHandlerInterface {

    void init(SettingsHolderInterface settingsHolderInterface);

    void register(Object setterObject);

    void unregister(Object setterObject);

    void triggerEventCall(String event, boolean unDo);
}
