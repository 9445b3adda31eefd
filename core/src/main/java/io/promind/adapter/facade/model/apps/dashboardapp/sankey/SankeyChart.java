package io.promind.adapter.facade.model.apps.dashboardapp.sankey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The data of a Sankey chart as the dashboard draws it (ECharts "sankey"): the named nodes, each
 * once in the order they first appear, and the weighted links between them. A link added again
 * between the same nodes adds its weight to the link already there.
 */
public class SankeyChart implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Node> data = new ArrayList<>();

	private List<Link> links = new ArrayList<>();

	public void addLink(String source, String target, Double value) {
		addNode(source);
		addNode(target);
		for (Link link : links) {
			if (Objects.equals(link.source, source) && Objects.equals(link.target, target)) {
				link.value = link.value + value;
				return;
			}
		}
		links.add(new Link(source, target, value));
	}

	private void addNode(String name) {
		for (Node node : data) {
			if (Objects.equals(node.name, name)) {
				return;
			}
		}
		data.add(new Node(name));
	}

	/** A node of the chart, named by its title. */
	public static class Node implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		Node(String name) {
			this.name = name;
		}
	}

	/** A link from one node to another with its weight. */
	public static class Link implements Serializable {

		private static final long serialVersionUID = 1L;

		private String source;

		private String target;

		private Double value;

		Link(String source, String target, Double value) {
			this.source = source;
			this.target = target;
			this.value = value;
		}
	}
}
