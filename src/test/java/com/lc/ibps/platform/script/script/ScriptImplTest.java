/*
 * Unit tests of ScriptImpl's parsing, comparison and id helpers, run on a plain instance without
 * Spring.
 */
package com.lc.ibps.platform.script.script;

import static org.junit.Assert.*;

import com.lc.ibps.base.core.exception.BaseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class ScriptImplTest {

	private final ScriptImpl script = new ScriptImpl();

	@Test
	public void singleParse() {
		assertEquals("a", script.singleParse("{\"id\":\"a\"}", "id"));
		assertEquals("b", script.singleParse("[{\"id\":\"b\"},{\"id\":\"c\"}]", "id"));
		assertEquals("plain", script.singleParse("plain", "id"));
		assertEquals("", script.singleParse("{\"name\":\"a\"}", "id"));
		assertEquals("", script.singleParse("[{\"id\":null}]", "id"));
		assertEquals("2", script.singleParse("[{\"id\":2}]", "id"));
	}

	@Test
	public void mutiParse() {
		assertEquals(Arrays.asList("a", "b"), script.mutiParse("a,b", "id", "string"));
		assertEquals(Collections.singletonList("a"), script.mutiParse("[{\"id\":\"a\"},{\"id\":\"a\"},{\"id\":\"\"},{\"id\":1},{}]", "id", "JSON"));
		assertEquals(Collections.emptyList(), script.mutiParse("a", "id", "xml"));
	}

	@Test(expected = BaseException.class)
	public void mutiParseRejectsJsonObject() {
		script.mutiParse("{\"id\":\"a\"}", "id", "json");
	}

	@Test
	public void jugeValue() {
		assertTrue(script.jugeValue(3, 2, ">"));
		assertFalse(script.jugeValue(2, 2, ">"));
		assertTrue(script.jugeValue(1, 2, "<"));
		assertFalse(script.jugeValue(2, 2, "<"));
		assertTrue(script.jugeValue(3, 3, "="));
		assertFalse(script.jugeValue(3, 4, "="));
		assertTrue(script.jugeValue(3, 3, ""));
		assertFalse(script.jugeValue(3, 4, null));
	}

	@Test
	public void getUuid() {
		String uuid = script.getUuid();
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertNotEquals(uuid, script.getUuid());
	}
}
