/* The repository's jobs through the started application on MariaDB, outside test transactions. */
package com.ai.bss.resource.spec.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.ai.bss.resource.spec.model.ResourceSpec;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * No transaction wraps these tests, so each save commits for real, and later reads see committed
 * rows and the cache's state rather than one session's view.
 */
@SpringBootTest
class ResourceSpecRepositoryTest {
	@Autowired ResourceSpecRepository repo;
	@Autowired JdbcTemplate jdbc;

	@BeforeEach
	void clean() {
		// Every table the tests write to is emptied before each test, so rows committed earlier
		// can't change counts or id lists.
		for (String table : List.of("res_resource_spec", "cb_spec", "res_terminal", "rb_cha_spec_val")) {
			jdbc.update("delete from " + table);
		}
	}

	/**
	 * The vendor code and product key come from the model, so "M1" gives "v-M1" and "k-M1";
	 * protocol 9 is the id the search test gives its 'MQTT' label row.
	 */
	private ResourceSpec save(String name, String model, long industryId) {
		ResourceSpec spec = new ResourceSpec();
		spec.setSpecName(name);
		spec.setDeviceModel(model);
		spec.setVendorCode("v-" + model);
		spec.setProductKey("k-" + model);
		spec.setIndustryId(industryId);
		spec.setPhysicalProtocol(9L);
		return repo.save(spec);
	}

	/**
	 * Takes entities or native report rows, whose first column is the spec id as a Long, and keeps
	 * their order so the asserts also check sorting.
	 */
	private static List<Long> ids(List<?> rows) {
		return rows.stream().map(r -> r instanceof ResourceSpec s ? s.getSpecId() : (Long) ((Object[]) r)[0]).toList();
	}

	/**
	 * Reads the single value from a one-row, one-column query.
	 */
	private Long count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Long.class, args);
	}

	@Test
	void saveWritesSpecRowAndName() {
		Long id = save("Meter", "M1", 1).getSpecId();
		assertNotNull(id);
		assertEquals(1, count("select count(*) from res_resource_spec where SPEC_ID=? and DEVICE_MODEL='M1'", id));
		assertEquals(1, count("select count(*) from cb_spec where SPEC_ID=? and SPEC_NAME='Meter'", id));
	}

	@Test
	void lookupByIdIsCachedAndSaveAndDeleteEvictIt() {
		ResourceSpec spec = save("Meter", "M1", 1);
		repo.findBySpecId(spec.getSpecId());
		// This JDBC update goes around the repository, so getting "M1" back shows the second
		// lookup came from the cache; the later asserts show that save and delete evict it.
		jdbc.update("update res_resource_spec set DEVICE_MODEL='SQL' where SPEC_ID=?", spec.getSpecId());
		assertEquals("M1", repo.findBySpecId(spec.getSpecId()).getDeviceModel());
		spec.setDeviceModel("M2");
		repo.save(spec);
		assertEquals("M2", repo.findBySpecId(spec.getSpecId()).getDeviceModel());
		repo.delete(spec);
		assertNull(repo.findBySpecId(spec.getSpecId()));
	}

	@Test
	void deleteRemovesBothRows() {
		ResourceSpec spec = save("Meter", "M1", 1);
		repo.delete(spec);
		// One sum covers both tables, so a row left in either one fails the test.
		assertEquals(0, count("select (select count(*) from res_resource_spec) + (select count(*) from cb_spec)"));
	}

	@Test
	void findersMatchTheirFieldsAndMissesReturnNull() {
		Long id = save("Meter", "M1", 1).getSpecId();
		save("Valve", "M2", 2);
		assertEquals(id, repo.findByDeviceModelAndVendorCode("M1", "v-M1").getSpecId());
		assertNull(repo.findByDeviceModelAndVendorCode("M1", "v-M2"));
		assertNull(repo.findBySpecId(-1L));
		assertEquals(List.of(id), ids(repo.findBySpecName("Meter")));
		assertEquals(List.of(id), ids(repo.findByDeviceModel("M1")));
		assertEquals(List.of(id), ids(repo.findByProductKey("k-M1")));
		assertEquals(List.of(id), ids(repo.findByIndustryId(1L)));
		assertEquals(List.of(id), ids(repo.findBySpecIdAndIndustryIdIn(id, List.of(1L, 3L))));
		// The IN list must contain the spec's own industry, which is 1, so a list of only 2
		// matches nothing.
		assertTrue(repo.findBySpecIdAndIndustryIdIn(id, List.of(2L)).isEmpty());
		assertEquals(List.of(id), ids(repo.findAll((root, query, cb) -> cb.equal(root.get("specName"), "Meter"))));
	}

	@Test
	void nameAndModelChecksFindOnlyOtherSpecs() {
		Long a = save("Meter", "M1", 1).getSpecId();
		Long b = save("Meter", "M1", 1).getSpecId();
		// Both specs share a name and model, so each check excludes the given id and returns only
		// the other spec.
		assertEquals(List.of(b), ids(repo.findBySpecNameAndSpecIdNot("Meter", a)));
		assertEquals(List.of(a), ids(repo.findByDeviceModelAndSpecIdNot("M1", b)));
	}

	@Test
	void searchReportMatchesIdOrNameInIndustryAndCountsActiveTerminalsOfCustomer() {
		jdbc.update("insert into rb_cha_spec_val values (9, 'MQTT')");
		Long a = save("Meter A", "M1", 1).getSpecId();
		Long c = save("Valve", "M2", 1).getSpecId();
		save("Valve", "M3", 1);
		save("Meter D", "M4", 2);
		// Spec a has two active terminals for customer 7, one inactive one, and one for customer
		// 8; the report counts 2.
		jdbc.update("insert into res_terminal (SPEC_ID, CUST_ID, DATA_STATUS) values (?,7,1), (?,7,1), (?,7,0), (?,8,1)", a, a, a, a);
		// c matches by id and a by name; the other Valve matches neither, and Meter D is in
		// industry 2.
		List<Object[]> rows = repo.findResourceSpecBySpecOrName("7", c.toString(), "Meter%", "1", 0, 10);
		assertEquals(List.of(c, a), ids(rows));
		// The first six columns are id, name, model, product key, protocol id and the protocol
		// label taken from rb_cha_spec_val.
		assertEquals(List.of(a, "Meter A", "M1", "k-M1", 9L, "MQTT"), List.of(rows.get(1)).subList(0, 6));
		assertEquals(2L, rows.get(1)[7]);
		assertEquals(0L, rows.get(0)[7]);
		// With the last two arguments at 1 and 1, only the second row of [c, a] comes back.
		assertEquals(List.of(a), ids(repo.findResourceSpecBySpecOrName("7", c.toString(), "Meter%", "1", 1, 1)));
	}

	@Test
	void listReportFiltersByIndustryOnlyAndKeepsSpecsWithoutName() {
		Long a = save("Meter", "M1", 1).getSpecId();
		Long b = save(null, "M2", 1).getSpecId();
		save("Valve", "M3", 2);
		// b's count is 1 because only customer 7's terminal counts, and its null name still keeps
		// it in the list.
		jdbc.update("insert into res_terminal (SPEC_ID, CUST_ID, DATA_STATUS) values (?,7,1), (?,8,1)", b, b);
		List<Object[]> rows = repo.findResourceSpec("1", "7", 0, 10);
		assertEquals(List.of(a, b), ids(rows));
		assertEquals(1L, rows.get(1)[7]);
		// Window 1 and 5 skips the first row, a, and leaves only b.
		assertEquals(List.of(b), ids(repo.findResourceSpec("1", "7", 1, 5)));
	}
}
