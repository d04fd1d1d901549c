package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.utils.I18nUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * Test helper: drives the windows the way a user does, on the event dispatch thread, and answers
 * the dialogs they open.
 */
final class Gui {

    static final String METER = "cust_battery_meter.h";
    static final String TABLE = "cust_battery_meter_table.h";

    private Gui() {
    }

    static String s(String key) {
        return I18nUtils.getI18nString(key);
    }

    /** The sample header of the given name, as the build copied it from src/test/resources. */
    static File sample(String name) {
        try {
            return new File(Gui.class.getResource("/" + name).toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    static File[] samples() {
        return new File[] { sample(METER), sample(TABLE) };
    }

    /** A panel loaded with the sample headers, its precise fields filled with params. */
    static BatteryProfilePanel panel(String... params) throws Exception {
        return call(() -> new BatteryProfilePanel(samples(), params));
    }

    /** Selects the Quick Mode tab, which copies the panel's params into its fields. */
    static void selectQuickTab(BatteryProfilePanel panel) throws Exception {
        JTabbedPane tabs = field(panel, "tabbedPane");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
    }

    /** Writes params.config before a test class runs and removes it afterwards. */
    static ExternalResource config(String text) {
        File config = new File("params.config");
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            protected void after() {
                config.delete();
            }
        };
    }

    /** Removes ./newFiles, where the program writes its output. */
    static void cleanOutput() throws IOException {
        Path dir = new File("newFiles").toPath();
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static String text(Object panel, String fieldName) throws Exception {
        JTextField tf = field(panel, fieldName);
        return call(tf::getText);
    }

    static void setText(Object panel, String fieldName, String value) throws Exception {
        JTextField tf = field(panel, fieldName);
        SwingUtilities.invokeAndWait(() -> tf.setText(value));
    }

    static <T> T call(Callable<T> c) throws Exception {
        AtomicReference<T> ref = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ref.set(c.call());
            } catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null)
            throw err.get();
        return ref.get();
    }

    /** Waits until every event queued so far, and what it started, has run. */
    static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks, later on the event dispatch thread, the button that shows the text of key. */
    static void click(Container root, String key) {
        JButton button = find(root, JButton.class, b -> s(key).equals(b.getText()));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a showing window that holds a component of the given type. */
    static <T extends Component> T await(Class<T> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, c -> true) : null;
                if (found != null)
                    return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with a " + type.getSimpleName() + " appeared");
    }

    /** Answers the next option dialog with option and returns the text it showed. */
    static String answer(int option) throws Exception {
        JOptionPane pane = await(JOptionPane.class);
        String message = call(() -> {
            JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(pane);
            String text = dialog.getTitle() + ": " + pane.getMessage();
            pane.setValue(option);
            return text;
        });
        settle();
        return message;
    }

    /** Closes window as its close box does, answers the question with option, returns its text. */
    static String close(Window window, int option) throws Exception {
        SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        return answer(option);
    }

    /** Picks file in the open file chooser, as a click on it in the list does. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> chooser.setSelectedFiles(new File[] { file }));
        settle();
    }
}
