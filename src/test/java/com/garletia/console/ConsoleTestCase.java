package com.garletia.console;

import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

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
     * The answer of a call to the stand-in; done once it came.
     */
    public static class Answer<T> implements AsyncCallback<T> {
        public T value;
        public boolean done;

        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        public void onFailure(Throwable caught) {
            fail(caught.toString());
        }
    }

    /**
     * @return a check that holds once the call, made anew after each answer, answers what is wanted
     */
    protected static <T> Check until(final Consumer<AsyncCallback<T>> call, final Predicate<T> wanted) {
        final List<Answer<T>> answer = new ArrayList<Answer<T>>();
        return () -> {
            if (!answer.isEmpty() && answer.get(0).done && wanted.test(answer.get(0).value)) {
                return true;
            }
            if (answer.isEmpty() || answer.get(0).done) {
                answer.add(0, new Answer<T>());
                call.accept(answer.get(0));
            }
            return false;
        };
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

    /**
     * @return the message line of the tab's page, or null when it shows none
     */
    protected String message(int index) {
        Element line = elements(tab(index).getElement(), "message").get(0);
        return com.google.gwt.user.client.ui.UIObject.isVisible(line) ? line.getInnerText() : null;
    }

    protected static Element byId(String id) {
        return com.google.gwt.user.client.DOM.getElementById(id);
    }

    protected static void click(Element element) {
        element.dispatchEvent(com.google.gwt.dom.client.Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
    }

    protected static <C extends Component> C component(String id) {
        return (C) ComponentManager.get().get(id);
    }

    /**
     * @return the elements under root whose class holds the given class name
     */
    protected static List<Element> elements(Element root, String className) {
        List<Element> found = new ArrayList<Element>();
        if ((" " + root.getClassName() + " ").contains(" " + className + " ")) {
            found.add(root);
        }
        for (Element child = root.getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
            found.addAll(elements(child, className));
        }
        return found;
    }

    /**
     * @return the button under root that shows the text
     */
    protected static Element button(Element root, String text) {
        for (Element element : elements(root, "x-btn-text")) {
            if (element.getInnerText().trim().equals(text)) {
                return element;
            }
        }
        throw new AssertionError("No button " + text);
    }

    protected static List<String> texts(Element root, String className) {
        List<String> texts = new ArrayList<String>();
        for (Element element : elements(root, className)) {
            texts.add(element.getInnerText().trim());
        }
        return texts;
    }
}
