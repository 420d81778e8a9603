package com.garletia.console;

import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the console once per test class against the stand-in, and waits for what its pages show.
 */
public abstract class ConsoleTestCase extends GWTTestCase {
    protected static ConsoleGalaxy galaxy;

    public String getModuleName() {
        return "com.garletia.console.ConsoleTest";
    }

    public interface Check {
        boolean ready();
    }

    /**
     * Starts the console on its first call, goes to the token, then runs the steps, each once the
     * check before it holds.
     */
    protected void go(String token, Object... checksAndSteps) {
        delayTestFinish(60000);
        if (galaxy == null) {
            galaxy = new ConsoleGalaxy();
            galaxy.onModuleLoad();
        }
        List<Object> steps = new ArrayList<Object>();
        steps.add((Check) () -> galaxy.getPageManager().getTabPanel().getWidgetCount() > 0);
        steps.add((Runnable) () -> History.newItem(token));
        for (Object step : checksAndSteps) {
            steps.add(step);
        }
        steps.add((Runnable) this::finishTest);
        run(steps, 0);
    }

    private void run(final List<Object> steps, final int tries) {
        while (!steps.isEmpty() && steps.get(0) instanceof Runnable) {
            ((Runnable) steps.remove(0)).run();
        }
        if (!steps.isEmpty()) {
            new Timer() {
                public void run() {
                    boolean ready = ((Check) steps.get(0)).ready();
                    if (ready) {
                        steps.remove(0);
                    }
                    assertTrue("Still waiting for step " + steps.size() + " from the end", tries < 400);
                    ConsoleTestCase.this.run(steps, ready ? 0 : tries + 1);
                }
            }.schedule(50);
        }
    }

    /**
     * @return the page shown in the tab
     */
    protected Widget tab(int index) {
        return ((SimplePanel) galaxy.getPageManager().getTabPanel().getWidget(index)).getWidget();
    }

    protected static Element byId(String id) {
        return com.google.gwt.user.client.DOM.getElementById(id);
    }

    protected static <C extends Component> C component(String id) {
        return (C) ComponentManager.get().get(id);
    }

    /**
     * @return the texts of the elements under root whose class holds the given class name
     */
    protected static List<String> texts(Element root, String className) {
        List<String> texts = new ArrayList<String>();
        collect(root, className, texts);
        return texts;
    }

    private static void collect(Element element, String className, List<String> texts) {
        if ((" " + element.getClassName() + " ").contains(" " + className + " ")) {
            texts.add(element.getInnerText().trim());
        }
        for (Element child = element.getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
            collect(child, className, texts);
        }
    }
}
