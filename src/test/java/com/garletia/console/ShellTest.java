/*
 * Drives the SSH form, the command-profile wizard and the JMX tree through History tokens and DOM
 * clicks, then checks the server side through a separate SecureShellService client. Forms are
 * found by heading and fields by position, so the tests depend on field order. Each test hands go
 * a chain in which every step runs once the check before it holds, and most tests end with an
 * until check that polls the service until the saved data comes back.
 */
package com.garletia.console;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.Field;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.treepanel.TreePanel;
import com.garletia.console.client.jmx.JmxTreeBrowser;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.dto.SecureShellDetails;
import org.mule.galaxy.ee.common.rpc.SecureShellService;
import org.mule.galaxy.ee.common.rpc.SecureShellServiceAsync;

/**
 * SSH configuration, command profiles and the JMX browser, against the stand-in.
 */
public class ShellTest extends ConsoleTestCase {
    /**
     * Scans every registered FormPanel for an exact heading match; it returns null until the form
     * exists, which the first checks wait on.
     */
    private static FormPanel form(String heading) {
        for (Object form : ComponentManager.get().get(FormPanel.class)) {
            if (heading.equals(((FormPanel) form).getHeadingHtml())) {
                return (FormPanel) form;
            }
        }
        return null;
    }

    /**
     * The index is the field's place in the form's field order, so reordering the form breaks
     * every lookup here.
     */
    private static Field<Object> field(String form, int index) {
        return (Field<Object>) form(form).getFields().get(index);
    }

    /**
     * Sets the fields' values as a user types them, then validates the form.
     */
    private static void type(String form, Object... indexAndValue) {
        // Reads its arguments in pairs of index and value, so type(SSH, 1, 1, 2, "admin") sets
        // field 1 to 1 and field 2 to admin.
        for (int i = 0; i < indexAndValue.length; i += 2) {
            field(form, (Integer) indexAndValue[i]).setValue(indexAndValue[i + 1]);
        }
        // Validation runs only after every value is set, so each field is checked against the
        // final values.
        for (Field<?> field : form(form).getFields()) {
            field.validate();
        }
    }

    private static final String SSH = "SSH Configuration";

    public void testSecureShell() {
        // The port this page is served from is used as a port where the connection test passes,
        // and port 1 as one where it fails.
        final int listening = Integer.parseInt(Window.Location.getPort());
        final SecureShellServiceAsync shell = GWT.create(SecureShellService.class);
        // Waiting for field 4's value as well as for the form makes sure srv-2's values are filled
        // in before the assertions read them.
        go("ssh/srv-2", (Check) () -> form(SSH) != null && "secret".equals(field(SSH, 4).getValue()), (Runnable) () -> {
            assertEquals("admin", field(SSH, 2).getValue());
            assertEquals("Username/Password", ((ModelData) field(SSH, 3).getValue()).get("name"));
            assertTrue(field(SSH, 4).isEnabled() && !field(SSH, 5).isEnabled());
            // The next check waits for field 0 to read localhost, which shows that srv-1's values
            // have replaced srv-2's.
            History.newItem("ssh/srv-1");
        }, (Check) () -> "localhost".equals(field(SSH, 0).getValue()), (Runnable) () -> {
            assertNull(field(SSH, 2).getValue());
            assertNull(field(SSH, 4).getValue());
            assertEquals(22, ((Number) field(SSH, 1).getValue()).intValue());
            assertEquals("YOUR_HOME/.ssh/id_rsa.pub", field(SSH, 6).getValue());
            assertNull(field(SSH, 3).getValue());
            // With no scheme chosen, fields 4 to 6 are all disabled; picking the store's first
            // entry, Public Key, enables 5 and 6 only.
            assertFalse(field(SSH, 4).isEnabled() || field(SSH, 5).isEnabled() || field(SSH, 6).isEnabled());
            ComboBox<ModelData> scheme = (ComboBox<ModelData>) (Field<?>) field(SSH, 3);
            scheme.setValue(scheme.getStore().getAt(0));
            assertEquals("Public Key", scheme.getValue().get("name"));
            assertTrue(field(SSH, 5).isEnabled() && field(SSH, 6).isEnabled() && !field(SSH, 4).isEnabled());
            type(SSH, 1, 1, 2, "admin", 5, "phrase");
            click(button(form(SSH).getElement(), "Test connection"));
        }, (Check) () -> form(SSH).getElement().getInnerText().contains("Connection is not valid"), (Runnable) () -> {
            // Save stays disabled after a failed test, and changing the port puts the status back
            // to not validated.
            assertFalse(ComponentManager.get().find(button(form(SSH).getElement(), "Save")).isEnabled());
            type(SSH, 1, listening);
            assertTrue(form(SSH).getElement().getInnerText().contains("Connection has not been validated"));
            click(button(form(SSH).getElement(), "Test connection"));
        }, (Check) () -> form(SSH).getElement().getInnerText().contains("Connection is valid"), (Runnable) () -> {
            assertTrue(ComponentManager.get().find(button(form(SSH).getElement(), "Save")).isEnabled());
            // The until check that follows fetches srv-1 again and again until the saved port,
            // user and passphrase come back with a null password.
            click(button(form(SSH).getElement(), "Save"));
        }, until((AsyncCallback<SecureShellDetails> answer) -> shell.getDetails("srv-1", answer), details -> details != null
                && details.getPort() == listening && "admin".equals(details.getUserName())
                && "phrase".equals(details.getPassphrase()) && details.getPassword() == null));
    }

    private static final String PROFILE = "Server profile Configuration Wizard";

    /**
     * The Delete button is hidden through the x-hide-display class on its component's element, so
     * finding its text does not mean it is shown.
     */
    private static boolean deleteHidden() {
        Element delete = button(form(PROFILE).getElement(), "Delete");
        return ComponentManager.get().find(delete).getElement().getClassName().contains("x-hide-display");
    }

    public void testProfiles() {
        final SecureShellServiceAsync shell = GWT.create(SecureShellService.class);
        go("profile/srv-2/default", (Check) () -> form(PROFILE) != null && "default".equals(field(PROFILE, 0).getValue()),
                (Runnable) () -> {
                    assertEquals("bin/server stop", field(PROFILE, 2).getValue());
                    assertFalse(deleteHidden());
                    type(PROFILE, 1, "bin/start");
                    click(button(form(PROFILE).getElement(), "Save"));
                }, until((AsyncCallback<CommandProfile> answer) -> shell.getProfile("default", answer),
                        profile -> "bin/start".equals(profile.getStartCommand())),
                (Runnable) () -> {
                    // newItem fires the History handlers right away, so Delete can be asserted
                    // hidden at once; going back to the named profile is waited for with a check.
                    History.newItem("profile/srv-2");
                    assertTrue(deleteHidden());
                    History.newItem("profile/srv-2/default");
                }, (Check) () -> !deleteHidden(),
                (Runnable) () -> click(button(form(PROFILE).getElement(), "Delete")),
                until((AsyncCallback<CommandProfile> answer) -> shell.getProfile("default", answer), profile -> profile == null),
                (Runnable) () -> assertNull(field(PROFILE, 0).getValue()));
    }

    public void testJmxBrowser() {
        final Check shown = () -> !ComponentManager.get().get(JmxTreeBrowser.class).isEmpty()
                && tab(1).getElement().getInnerText().contains("java.lang");
        go("jmx/srv-1", shown, (Runnable) () -> {
            TreePanel<ModelData> tree = (TreePanel<ModelData>) ComponentManager.get().<JmxTreeBrowser>get(
                    JmxTreeBrowser.class).get(0).getItem(0);
            TreeStore<ModelData> store = tree.getStore();
            ModelData memory = null;
            // Keeps the last item named type=Memory; memory stays null when no item matches.
            for (ModelData mbean : store.getAllItems()) {
                memory = "type=Memory".equals(mbean.get("name")) ? mbean : memory;
            }
            List<ModelData> attributes = store.getChildren(memory);
            boolean heap = false;
            for (ModelData attribute : attributes) {
                // Attribute nodes are named "name = value", so the prefix test ignores the value.
                heap |= ((String) attribute.get("name")).startsWith("HeapMemoryUsage = ");
            }
            assertTrue(heap);
            // Expanding the parent is what puts type=Memory into the tab's text for the assertion
            // that follows.
            tree.setExpanded(store.getParent(memory), true);
            assertTrue(tab(1).getElement().getInnerText().contains("type=Memory"));
        });
    }
}
