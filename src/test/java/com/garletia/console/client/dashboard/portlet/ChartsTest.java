/*
 * Exercises the metric charting portlet on the dashboard and the chart factory behind it. metrics
 * finds the Portal inside tab 0 and returns the portlet at the top of its second column. column,
 * trend and destination read that portlet's grid cells by their x-grid3-col- class, so all of them
 * need the portlet rendered. testChartConfiguration drives the chart editor through field and
 * pick, which find fields by label or combo empty text among all registered components, and then
 * waits on the service for the saved charts. testFactoryAndFormats calls the factory, ChartUtil
 * and the unit formats directly, without a page.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.Field;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.garletia.console.ConsoleTestCase;
import com.garletia.console.client.ConsoleModule;
import com.garletia.console.client.dashboard.DashboardService;
import com.garletia.console.client.dashboard.DashboardServiceAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.charts.AbstractChartFactory;
import org.mule.galaxy.ee.common.charts.AbstractChartImage;
import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.charts.ChartUtil;
import org.mule.galaxy.ee.common.charts.config.BaseChartTypeConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.BaseMaxMemorySupportChartConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.JMXAttributeChartConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.MemoryUsageChartConfigRenderer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;

/**
 * The metric charting portlet, its chart configuration, and the chart factory's rules.
 */
public class ChartsTest extends ConsoleTestCase {
    private AbstractDashboardPortlet metrics() {
        for (Object portal : ComponentManager.get().get(Portal.class)) {
            if (tab(0).getElement().isOrHasChild(((Portal) portal).getElement())) {
                // Returns null while the second column is empty, so LOADED can poll before the
                // portlet is added.
                return ((Portal) portal).getItem(1).getItemCount() == 0 ? null
                        : (AbstractDashboardPortlet) ((Portal) portal).getItem(1).getItem(0);
            }
        }
        return null;
    }

    private List<String> column(String property) {
        return texts(metrics().getElement(), "x-grid3-col-" + property);
    }

    /**
     * Requires at least two rows and a non-empty first last-data cell, so the data values have
     * arrived and not only the rows.
     */
    private final Check LOADED = () -> metrics() != null && column("lastData").size() >= 2
            && !column("lastData").get(0).isEmpty();

    private String trend(int row) {
        // The first child of the trend cell is an image whose src carries the chart URL.
        return elements(metrics().getElement(), "x-grid3-col-type").get(row).getFirstChildElement().getAttribute("src");
    }

    private Element destination(String name) {
        // Finds the row whose destination cell reads the given name and returns that cell. An
        // unknown name gives index -1, and get throws.
        return elements(metrics().getElement(), "x-grid3-col-serverTypeDestination.name")
                .get(column("serverTypeDestination.name").indexOf(name));
    }

    /**
     * The CPU chart of the Production group may have been replaced by testChartConfiguration's Load
     * chart of the same type and group.
     */
    public void testMetricChartingPortlet() {
        go("dashboard", LOADED, (Runnable) () -> {
            // Row positions are looked up by chart name and by group name, so the assertions do
            // not depend on the grid's row order.
            int heap = column("name").indexOf("Heap");
            int group = column("serverTypeDestination.name").indexOf("Production");
            String rows = metrics().getElement().getInnerText();
            assertTrue(rows, elements(metrics().getElement(), "x-grid3-col-name").get(heap).getInnerHTML()
                    .contains("memory.pool:G1 Old Gen"));
            assertEquals("orders", column("serverTypeDestination.name").get(heap));
            assertTrue(rows, column("lastData").get(heap).endsWith("B"));
            assertTrue(rows, column("lastData").get(group).endsWith(" %"));
            // A group chart URL passes the group id as server plus an aggregate chart id, while a
            // server chart carries the server id, pool and max memory.
            assertTrue(trend(group), trend(group).contains("chart?type=os.cpu&server=g-1&aggregate=chart-"));
            assertTrue(trend(heap), trend(heap).contains("chart?type=jvm.memory&server=srv-1&pool=G1+Old+Gen&max=1073741824&width="));
            // Clicking a group destination routes to servers/<group id>, and a server destination
            // routes to server/<server id>.
            click(destination("Production"));
            assertEquals("servers/g-1", History.getToken());
        }, LOADED, (Runnable) () -> {
            click(destination("orders"));
            assertEquals("server/srv-1", History.getToken());
        });
    }

    /**
     * @return the shown field with the label, or the combo with the empty text
     */
    private static <F extends Field<?>> F field(String labelOrEmptyText) {
        // Returns the first matching component, or null when none matches yet, which lets the
        // checks wait for the editor form to appear.
        for (Component component : ComponentManager.get().getAll()) {
            if (component instanceof Field && (labelOrEmptyText.equals(((Field<?>) component).getFieldLabel())
                    || component instanceof ComboBox && labelOrEmptyText.equals(((ComboBox<?>) component).getEmptyText()))) {
                return (F) component;
            }
        }
        return null;
    }

    private static void pick(String combo, int index) {
        ComboBox<ModelData> box = field(combo);
        box.setValue(box.getStore().getAt(index));
    }

    public void testChartConfiguration() {
        final DashboardServiceAsync dashboard = GWT.create(DashboardService.class);
        // The first header tool opens the chart editor.
        go("dashboard", LOADED, (Runnable) () -> click(metrics().getHeader().getTool(0).getElement()),
                (Check) () -> field("Select a chart type") != null, (Runnable) () -> {
                    // Five chart types are offered. Type 0 shows memory pool and max memory
                    // fields, and type 2 drops max memory and asks for a server group.
                    assertEquals(5, ChartsTest.<ComboBox<?>>field("Select a chart type").getStore().getCount());
                    pick("Select a chart type", 0);
                    assertNotNull(field("Memory pool"));
                    assertNotNull(field("Max memory (bytes)"));
                    pick("Select a chart type", 2);
                    assertNull(field("Max memory (bytes)"));
                    assertNotNull(field("Select a server group"));
                    ChartsTest.<Field<String>>field("Name").setValue("Load");
                }, (Check) () -> ChartsTest.<ComboBox<?>>field("Server").getStore().getCount() > 0, (Runnable) () -> {
                    pick("Server", 0);
                    pick("Select a server group", 1);
                    // Add appends the Load chart to the grid, and the loop then removes every row
                    // mentioning CPU, so the saved portlet holds only Heap and Load.
                    click(button(metrics().getElement(), "Add"));
                    for (Element row : elements(metrics().getElement(), "x-grid3-row")) {
                        if (row.getInnerText().contains("CPU")) {
                            click(elements(row, "x-grid3-col-remove").get(0));
                        }
                    }
                    click(button(metrics().getElement(), "Save"));
                }, until((AsyncCallback<List<ChartDefinition>> answer) -> dashboard.getPortletCharts("p-2", answer),
                        charts -> charts.size() == 2 && "Heap".equals(charts.get(0).getName())
                                && "Load".equals(charts.get(1).getName())),
                (Check) () -> column("name").size() == 2 && column("name").containsAll(Arrays.asList("Heap", "Load")),
                (Runnable) () -> assertTrue(column("serverTypeDestination.name").containsAll(Arrays.asList("orders", "Production"))));
    }

    /**
     * Builds a definition whose id is "c-" plus the type, so os.cpu gives c-os.cpu, which the
     * aggregate URL below carries. The boolean passed to ServerTypeDestination is the group flag.
     */
    private static ChartDefinition chart(String type, boolean group) {
        ChartDefinition chart = new ChartDefinition();
        chart.setId("c-" + type);
        chart.setType(type);
        chart.setServerTypeDestination(new ServerTypeDestination("d", group));
        return chart;
    }

    public void testFactoryAndFormats() {
        AbstractChartFactory factory = (AbstractChartFactory) new ConsoleModule(null).getChartConfigurationFactory();
        List<String> renderers = new ArrayList<String>();
        // For each chart type, a server chart's URL names the type and server without an aggregate
        // part. The renderer class is recorded in type order, and the expected list fixes that
        // order for all five types.
        for (ChartDefinitionType type : new ConsoleModule(null).getChartDefinitionTypes()) {
            AbstractChartImage image = factory.createChartImage(chart(type.getId(), false), "s");
            image.render();
            assertTrue(image.getUrl().contains("chart?type=" + type.getId() + "&server=s&"));
            assertFalse(image.getUrl().contains("aggregate"));
            renderers.add(factory.createChartConfigRenderer(chart(type.getId(), false)).getClass().getName());
        }
        assertEquals(Arrays.asList(MemoryUsageChartConfigRenderer.class.getName(),
                BaseMaxMemorySupportChartConfigRenderer.class.getName(), BaseChartTypeConfigRenderer.class.getName(),
                BaseMaxMemorySupportChartConfigRenderer.class.getName(), JMXAttributeChartConfigRenderer.class.getName()),
                renderers);
        AbstractChartImage aggregate = factory.createChartImage(chart("os.cpu", true), "g");
        aggregate.render();
        assertTrue(aggregate.getUrl().contains("&aggregate=c-os.cpu&"));
        // An unknown type id is refused with IllegalArgumentException, and the message quotes the
        // id in angle brackets.
        try {
            factory.createChartImage(chart("x", false), "s");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("No chart found for <x>", e.getMessage());
        }

        // LinkedHashMap keeps insertion order, so the joined text is "a:1, b:2", while an empty
        // map gives an empty string.
        Map<String, String> options = new LinkedHashMap<String, String>();
        assertEquals("", ChartUtil.viewableConfigOptions(options));
        options.put("a", "1");
        options.put("b", "2");
        assertEquals("a:1, b:2", ChartUtil.viewableConfigOptions(options));
        // BYTES scales by 1024, so 2048 gives "2 KB" and 3 << 20 gives "3 MB". PERCENT appends "
        // %" and NUMBER prints the bare value.
        assertEquals(Arrays.asList("512 B", "2 KB", "3 MB", "5 %", "7"), Arrays.asList(
                ChartDefinition.Unit.BYTES.format(512L), ChartDefinition.Unit.BYTES.format(2048L),
                ChartDefinition.Unit.BYTES.format(3L << 20), ChartDefinition.Unit.PERCENT.format(5L),
                ChartDefinition.Unit.NUMBER.format(7L)));
    }
}
