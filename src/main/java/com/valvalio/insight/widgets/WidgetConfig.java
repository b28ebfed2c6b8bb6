/*
 * Config map for widgets with string keys and serializable values. put returns this, so calls can
 * chain: new WidgetConfig().put(k1, 1).put(k2, 2).
 */
package com.valvalio.insight.widgets;

import com.valvalio.insight.db.bean.Config;

import java.io.Serializable;

public class WidgetConfig<K extends String, V extends Serializable> extends Config<K, V> {

	private static final long serialVersionUID = 1L;

	public WidgetConfig() {
	}

	public WidgetConfig(K k, V v) {
		super(k, v);
	}

	@Override
	public WidgetConfig put(String key, Object v) {
		super.put(key, v);
		return this;
	}

}
