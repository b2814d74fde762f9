/*
 * A render node holding children in insertion order; it updates all of them and draws the visible
 * ones, so later children draw over earlier ones.
 */
package com.privalor.basket;

import com.privalor.basket.render.RenderContext;

import java.util.ArrayList;

public class Group extends RenderNode {
	private final ArrayList<RenderNode> children;

	public Group(int capacity) {
		children = new ArrayList<>(capacity);
	}

	public void add(RenderNode node) {
		children.add(node);
	}

	@Override
	public void update(long delta) {
		for (int i = 0; i < children.size(); i++)
			children.get(i).update(delta);
	}

	@Override
	public void draw(RenderContext context) {
		// Hidden children are skipped only here, and update still reaches them.
		for (int i = 0; i < children.size(); i++)
			if (children.get(i).isVisible())
				children.get(i).draw(context);
	}
}
