package testes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Closes each JOptionPane dialog as it opens and keeps its text, so the tests can read what the
 * program reported.
 */
public class Dialogos {

    private static final List<String> TEXTOS = Collections.synchronizedList(new ArrayList<>());
    // When each dialog was first seen, read and written in the event thread only.
    private static final Map<JOptionPane, Long> VISTOS = new WeakHashMap<>();
    private static Thread vigia;

    public static synchronized void iniciar() {
        if (vigia != null) {
            return;
        }
        vigia = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(30);
                    SwingUtilities.invokeAndWait(Dialogos::fechar);
                } catch (Exception e) {
                    return;
                }
            }
        });
        vigia.setDaemon(true);
        vigia.start();
    }

    private static void fechar() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = procurar((JDialog) w);
                long agora = System.currentTimeMillis();
                // A dialog shown from another thread is closed a while after it appears: hidden
                // at once, its show() may not wait for the hiding yet, and then waits for ever.
                if (pane != null && agora - VISTOS.computeIfAbsent(pane, p -> agora) >= 100) {
                    TEXTOS.add(String.valueOf(pane.getMessage()));
                    // Setting the value hides the dialog; JOptionPane disposes of it itself.
                    pane.setValue(JOptionPane.CLOSED_OPTION);
                }
            }
        }
    }

    private static JOptionPane procurar(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JOptionPane) {
                return (JOptionPane) filho;
            }
            if (filho instanceof Container) {
                JOptionPane p = procurar((Container) filho);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    public static List<String> textos() {
        synchronized (TEXTOS) {
            return new ArrayList<>(TEXTOS);
        }
    }

    public static void limpar() {
        TEXTOS.clear();
    }
}
