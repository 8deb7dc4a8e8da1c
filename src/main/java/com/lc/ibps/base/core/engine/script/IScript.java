/*
 * Marker type; ScriptRunner binds every bean of this type into Groovy scripts.
 */
package com.lc.ibps.base.core.engine.script;

public interface IScript {
}
