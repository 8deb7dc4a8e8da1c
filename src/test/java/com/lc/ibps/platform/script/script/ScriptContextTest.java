/*
 * Integration tests that start the Spring context on an in-memory H2 database. They seed an org
 * tree, two users and position links, then drive the scriptImpl bean through sign-in, org and
 * position lookups, table writes, workflow action status and the command-line runner. The context,
 * the seed rows and the AccountCurrentContext sign-in are static and shared by all tests, so each
 * test signs in or inserts rows with its own keys before it asserts anything.
 */
package com.lc.ibps.platform.script.script;

import static org.junit.Assert.*;

import com.lc.ibps.base.core.context.AccountCurrentContext;
import com.lc.ibps.base.core.engine.script.ScriptRunner;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class ScriptContextTest {

	/**
	 * Ids of Head Office, Sales and Sales Manager; each path lists the ancestor ids with a dot
	 * after each, so the path for Sales is TOP + "." + SALES + ".".
	 */
	private static final String TOP = "100000000000000001", SALES = "100000000000000002", MANAGER = "100000000000000003";

	private static ClassPathXmlApplicationContext context;
	private static ScriptImpl script;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() {
		// Set before the context is created so it is in place while beans load; H2's
		// DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM exits.
		System.setProperty("db.url", "jdbc:h2:mem:script;DB_CLOSE_DELAY=-1");
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		script = context.getBean("scriptImpl", ScriptImpl.class);
		jdbc = context.getBean(JdbcTemplate.class);
		// Only FORM_ is created here, for the write tests; the other tables are only filled, so
		// they must already exist once the context has loaded.
		jdbc.execute("create table FORM_ (ID_ varchar primary key, CODE_ varchar, TITLE_ varchar)");
		// The columns are id, type, name, alias and path; position 9, Clerk, sits outside the org
		// tree.
		jdbc.update("insert into PARTY_ENTITY values (?,'org','Head Office','head',?), (?,'org','Sales','sales',?), (?,'position','Sales Manager','mgr',?), ('9','position','Clerk','clerk','9.')",
				TOP, TOP + ".", SALES, TOP + "." + SALES + ".", MANAGER, TOP + "." + SALES + "." + MANAGER + ".");
		// ann belongs to Sales and bob to Head Office; bob gets no position link.
		jdbc.update("insert into PARTY_USER values ('u1','ann','Ann Lee',?), ('u2','bob','Bob Ray',?)", SALES, TOP);
		// Sales Manager is ann's main post, and Clerk is a second post that is not main.
		jdbc.update("insert into PARTY_USER_POS values ('u1',?,true), ('u1','9',false)", MANAGER);
	}

	/**
	 * Changes the one shared AccountCurrentContext, so this sign-in holds for later calls until
	 * another replaces it.
	 */
	private static void signIn(String account) {
		context.getBean(AccountCurrentContext.class).signIn(account);
	}

	@Test
	public void currentUser() {
		signIn("ann");
		assertEquals("ann", script.getAccount());
		assertEquals("u1", script.getCurrentUserId());
		assertEquals("Ann Lee", script.getCurrentName());
		assertEquals("u1", script.getCurrentUser().getUserId());
		assertEquals("[{\"id\":\"u1\",\"name\":\"Ann Lee\"}]", script.getCurrentUserInfo());
	}

	@Test
	public void nobodySignedIn() {
		signIn("nobody");
		assertEquals("", script.getAccount());
		assertNull(script.getCurrentUser());
		assertEquals(" ", script.getCurrentOrgName());
		assertEquals(" ", script.getCurrentOrgId());
		assertEquals(" ", script.getPosName());
		assertEquals("", script.getCurrentTopOrg());
	}

	@Test
	public void orgs() {
		signIn("ann");
		assertEquals("Sales", script.getCurrentOrgName());
		assertEquals(SALES, script.getCurrentOrgId());
		assertEquals("Head Office", script.getOrgName("head"));
		assertEquals("", script.getOrgName("none"));
		assertEquals(TOP, script.getOrgFirstName(false));
		assertEquals("Head Office", script.getOrgFirstName(true));
		assertEquals(TOP, script.getCurrentTopOrg());
	}

	@Test
	public void positions() throws Exception {
		signIn("ann");
		assertEquals("Sales Manager", script.getPosName());
		assertEquals(MANAGER, script.getPosId());
		assertTrue(script.isPostionName("", "Manager", true));
		assertFalse(script.isPostionName("u1", "Clerk", true));
		assertTrue(script.isPostionName("u1", "Clerk", false));
		assertFalse(script.isPostionName(null, "Driver", false));
	}

	@Test
	public void positionErrors() {
		signIn("bob");
		assertThrows(Exception.class, () -> script.isPostionName("", "Manager", true));
		assertThrows(Exception.class, () -> script.isPostionName("u2", "Manager", false));
		assertThrows(Exception.class, () -> script.isPostionName("u1", "", false));
	}

	/**
	 * Spring's queryForObject throws when no row matches or when more than one does, so each code
	 * must be unique in FORM_.
	 */
	private static String title(String code) {
		return jdbc.queryForObject("select TITLE_ from FORM_ where CODE_=?", String.class, code);
	}

	@Test
	public void addReplacesPlaceholders() {
		signIn("ann");
		script.addDataByBusKey("FORM_", Map.of("ID_", "pk_", "CODE_", "a1", "TITLE_", "pk_ of curName_"));
		String id = jdbc.queryForObject("select ID_ from FORM_ where CODE_='a1'", String.class);
		assertTrue(id.matches("\\d{18}"));
		assertEquals(id + " of Sales", title("a1"));
		signIn("nobody");
		script.addDataByBusKey("FORM_", Map.of("ID_", "pk_", "CODE_", "a2", "TITLE_", "[curName_]"));
		assertEquals("[]", title("a2"));
		// Map.of rejects null values, so this row is built in a HashMap.
		Map<String, Object> row = new HashMap<>(Map.of("ID_", "a3", "CODE_", "a3"));
		row.put("TITLE_", null);
		script.addDataByBusKey("FORM_", row);
		assertNull(title("a3"));
	}

	@Test
	public void updates() {
		jdbc.update("insert into FORM_ values ('u1','c1','new')");
		script.updateDataByBusKey("u1", "FORM_", Map.of("TITLE_", "by key"));
		assertEquals("by key", title("c1"));
		script.updateDataByBusKeyAndValue("CODE_", "c1", "FORM_", Map.of("TITLE_", "by code"));
		assertEquals("by code", title("c1"));
		script.updateDataByBusValue("u1", "FORM_", Map.of("TITLE_", "by value", "CODE_", "c2"));
		assertEquals("by value", title("c2"));
	}

	@Test
	public void writesRejectNamesAndSkipEmptyMaps() {
		jdbc.update("insert into FORM_ values ('r1','r1','kept')");
		assertThrows(BaseException.class, () -> script.updateDataByBusKey("r1", "FORM_ where 1=1", Map.of("TITLE_", "x")));
		assertThrows(BaseException.class, () -> script.updateDataByBusKeyAndValue("CODE_", "r1", "FORM_", Map.of("TITLE_=TITLE_||", "x")));
		assertThrows(BaseException.class, () -> script.addDataByBusKey("FORM_", Map.of("ID_", "r2", "2CODE_", "x")));
		script.updateDataByBusKey("r1", "FORM_", Collections.emptyMap());
		script.addDataByBusKey("FORM_", Collections.emptyMap());
		assertEquals("kept", title("r1"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from FORM_ where ID_ like 'r%'", Integer.class));
	}

	@Test
	public void actionStatus() {
		jdbc.update("insert into BPM_INST values ('i1','K1'), ('i2','K2'), ('i3','K4')");
		BpmnContextUtil.setActionCmd("i1", new IbpsTaskFinishCmd("agree"));
		BpmnContextUtil.setActionCmd("i2", new IbpsTaskFinishCmd("reject"));
		assertEquals("agree", script.getActionStatus("K1"));
		assertEquals("reject", script.getActionStatus("K2"));
		assertEquals("", script.getActionStatus("K3"));
		assertEquals("", script.getActionStatus("K4"));
	}

	@Test
	public void runsScriptThroughStart() throws Exception {
		Path file = Files.createTempFile("script", ".groovy");
		Files.writeString(file, "scriptImpl.getCurrentName() + '/' + scriptImpl.getPosName()");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ScriptRunner.main(new String[] {"ann", file.toString()});
		} finally {
			System.setOut(out);
		}
		assertEquals("Ann Lee/Sales Manager", printed.toString().trim());
	}
}
