/*
 * Checks the facility objects (buildings, floors, units, unit types, zones, access points) and the
 * roles, persons and identities linked to them, both through the REST search, context and query
 * endpoints and through the $facility object inside templates run by ExpressionEvaluationService.
 * Private builders save each object from its repository's defaulted new instance and return the
 * saved entity, so tests can put its id into URLs and template parameters. eval hands a template
 * and its parameter map to evaluateDirect and trims the output, so #foreach loops come back as
 * plain separated strings that can be compared exactly.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.google.gson.Gson;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.facility.facility_accesspoint.FACILITY_AccessPoint;
import com.welvoza.server.core.domain.module_1_1.facility.facility_building.FACILITY_Building;
import com.welvoza.server.core.domain.module_1_1.facility.facility_floor.FACILITY_Floor;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unittype.FACILITY_UnitType;
import com.welvoza.server.core.domain.module_1_1.facility.facility_zone.FACILITY_Zone;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_accesspoint.FACILITY_AccessPointRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_building.FACILITY_BuildingRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_floor.FACILITY_FloorRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_unit.FACILITY_UnitRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_unittype.FACILITY_UnitTypeRepository;
import com.welvoza.server.core.repository.module_1_1.facility.facility_zone.FACILITY_ZoneRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_skill.TALENT_SkillRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Facilities: the search, the context of each facility object, the overview queries,
 * and the facility API ($facility) for unit lookup, access points and required skills.
 */
class FacilityTest extends CockpitTestBase {

	/**
	 * Item identifier of units, as found in search result groups and in query actions and forms.
	 */
	private static final String UNIT = "module_1_1-facility-facility_unit";

	private static final String BUILDING = "module_1_1-facility-facility_building";

	@Autowired
	private FACILITY_BuildingRepository buildingRepository;

	@Autowired
	private FACILITY_FloorRepository floorRepository;

	@Autowired
	private FACILITY_UnitRepository unitRepository;

	@Autowired
	private FACILITY_UnitTypeRepository unitTypeRepository;

	@Autowired
	private FACILITY_ZoneRepository zoneRepository;

	@Autowired
	private FACILITY_AccessPointRepository accessPointRepository;

	@Autowired
	private TALENT_SkillRepository skillRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private CRM_PersonRepository personRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private DAM_IdentityRepository identityRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	private TALENT_Skill skill(String name) {
		TALENT_Skill skill = skillRepository.getNewWithDefaults();
		skill.setSubjectMLString_de(name);
		return skillRepository.save(skill);
	}

	/**
	 * The given skills are added to the type's must-have skills; with none, the list stays as
	 * getNewWithDefaults left it.
	 */
	private FACILITY_UnitType unitType(String name, TALENT_Skill... skills) {
		FACILITY_UnitType type = unitTypeRepository.getNewWithDefaults();
		type.setSubjectMLString_de(name);
		type.getSkillsMustHave().addAll(List.of(skills));
		return unitTypeRepository.save(type);
	}

	private FACILITY_Zone zone(String name, TALENT_Skill... skills) {
		FACILITY_Zone zone = zoneRepository.getNewWithDefaults();
		zone.setSubjectMLString_de(name);
		zone.getSkillsMustHave().addAll(List.of(skills));
		return zoneRepository.save(zone);
	}

	private FACILITY_Building building(String name) {
		FACILITY_Building building = buildingRepository.getNewWithDefaults();
		building.setSubjectMLString_de(name);
		return buildingRepository.save(building);
	}

	/**
	 * Links the floor to its building before saving, so a unit built on this floor can take the
	 * building from it.
	 */
	private FACILITY_Floor floor(String name, FACILITY_Building building) {
		FACILITY_Floor floor = floorRepository.getNewWithDefaults();
		floor.setSubjectMLString_de(name);
		floor.setBuilding(building);
		return floorRepository.save(floor);
	}

	/**
	 * The external key becomes ext- followed by the name, for example ext-Labor 1, which
	 * getUnitByRef resolves later. The building is copied from the floor, and stays null when
	 * there is no floor. usagetype is the single usage type, while the varargs types go into the
	 * unit's type list; both count in the context of a type.
	 */
	private FACILITY_Unit unit(String name, FACILITY_Floor floor, FACILITY_Zone zone, FACILITY_UnitType usagetype, STATE_statusgroup state,
			FACILITY_UnitType... types) {
		FACILITY_Unit unit = unitRepository.getNewWithDefaults();
		unit.setSubjectMLString_de(name);
		unit.setObjexternalkey("ext-" + name);
		unit.setFloor(floor);
		unit.setBuilding(floor != null ? floor.getBuilding() : null);
		unit.setZone(zone);
		unit.setUsagetype(usagetype);
		unit.setCurrentstategroup(state);
		unit.getUnitsTypes().addAll(List.of(types));
		return unitRepository.save(unit);
	}

	/**
	 * state may be null, and such access points still count as usable in the access point checks;
	 * every given unit is linked in one list.
	 */
	private FACILITY_AccessPoint accessPoint(String name, STATE_statusgroup state, FACILITY_Unit... units) {
		FACILITY_AccessPoint accessPoint = accessPointRepository.getNewWithDefaults();
		accessPoint.setSubjectMLString_de(name);
		accessPoint.setCurrentstategroup(state);
		accessPoint.getUnits().addAll(List.of(units));
		return accessPointRepository.save(accessPoint);
	}

	/**
	 * skills become the role's must-have skills and units its granted access units; either may be
	 * empty.
	 */
	private PROCESS_Role role(String name, List<TALENT_Skill> skills, FACILITY_Unit... units) {
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de(name);
		role.getSkillsMustHave().addAll(skills);
		role.getGrantedAccessUnits().addAll(List.of(units));
		return roleRepository.save(role);
	}

	/**
	 * Saves the person first so the assignment points at a stored person, then saves an assignment
	 * carrying all the roles; only the person is returned, and tests reach the roles through it.
	 */
	private CRM_Person personWithRoles(String lastname, PROCESS_Role... roles) {
		CRM_Person person = personRepository.getNewWithDefaults();
		person.setLastname(lastname);
		person = personRepository.save(person);
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setIsPerson(person);
		assignment.getProcessRoles().addAll(List.of(roles));
		assignmentRepository.save(assignment);
		return person;
	}

	/**
	 * Passes null as the second argument of evaluateDirect and trims, so the trailing space that
	 * '$x #end' leaves is dropped; two ids give the string id1 id2.
	 */
	private String eval(String template, Map<String, Object> params) {
		return expressionEvaluationService.evaluateDirect(template, null, params).trim();
	}

	@Test
	void searchFindsBuildingsAndUnitsOrOnlyTheAskedKind() throws Exception {
		FACILITY_Building building = building("Kesselhaus Süd");
		FACILITY_Unit unit = unit("Kesselhaus Werkstatt", floor("Kesselhaus EG", building), null, null, null);

		// The lowercase query matches the capitalised building and unit names, so search ignores
		// case; both kinds come back in separate groups, each holding the saved object.
		mvc.perform(get("/rest/search").param("q", "kesselhaus").with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItems(BUILDING, UNIT)))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + UNIT + "')].data[*].cockpitId", hasItem(unit.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + BUILDING + "')].data[*].name", hasItem("Kesselhaus Süd")));
		// A POST whose JSON body names the unit entity limits the result to units: no building
		// group appears, and the first group holds the unit.
		mvc.perform(post("/rest/search").param("q", "kesselhaus").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entity\":\"" + UNIT + "\"}")).andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(BUILDING))))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(unit.getId())));
	}

	@Test
	void contextShowsFloorsUnitsZoneAccessPointsAndUnitsOfTypeAndZone() throws Exception {
		FACILITY_UnitType office = unitType("Büro");
		FACILITY_Zone zone = zone("Zone Verwaltung");
		FACILITY_Building building = building("Verwaltung");
		FACILITY_Floor floor = floor("Verwaltung 1. OG", building);
		FACILITY_Unit room = unit("Büro 101", floor, zone, office, STATE_statusgroup.INPROGRESS);
		FACILITY_Unit closed = unit("Büro 102", floor, null, null, STATE_statusgroup.DEFERRED, office);
		FACILITY_AccessPoint door = accessPoint("Tür 101", null, room);
		FACILITY_AccessPoint oldDoor = accessPoint("Alte Tür 101", STATE_statusgroup.COMPLETED, room);

		// The building's context has a floors group with the floor.
		mvc.perform(get("/rest/context/" + building.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'floors')].data[*].cockpitId", hasItem(floor.getId())));
		// The floor's context, asked with itself as parent, lists both units in its units group,
		// the deferred one included.
		mvc.perform(get("/rest/context/" + floor.getId()).param("parent", floor.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'units')].data[*].cockpitId", hasItems(room.getId(), closed.getId())));
		// the context of a unit shows every access point, whatever its state
		mvc.perform(get("/rest/context/" + room.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'zone')].data[*].cockpitId", hasItem(zone.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'accesspoints')].data[*].cockpitId", hasItems(door.getId(), oldDoor.getId())));
		// The zone's context lists the unit placed in it in the unitsinzone group.
		mvc.perform(get("/rest/context/" + zone.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'unitsinzone')].data[*].cockpitId", hasItem(room.getId())));
		// units of a type: by usage type or counted under it, but not the deferred ones
		mvc.perform(get("/rest/context/" + office.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'units')].data[*].cockpitId", hasItem(room.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'units')].data[*].cockpitId", not(hasItem(closed.getId()))));
	}

	@Test
	void overviewQueriesListBuildingsAndGroupUnitsByTheirTypes() throws Exception {
		FACILITY_UnitType storage = unitType("Lager");
		FACILITY_Building building = building("Logistikzentrum");
		FACILITY_Unit hall = unit("Lagerhalle A", floor("Logistik EG", building), null, null, null, storage);

		// The first action of the building overview offers the building entity.
		mvc.perform(get("/rest/query/$facility.buildingsOverview").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(building.getId())))
				.andExpect(jsonPath("$.result.actions[0].entity").value(BUILDING));
		mvc.perform(get("/rest/query/$facility.unitsOverview").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(hall.getId())))
				.andExpect(jsonPath("$.result.actions[0].entity").value(UNIT)).andExpect(jsonPath("$.result.forms[0].formName").value(UNIT));
		// With the TREELIST layout the first row's customFields.tree groups units by type:
		// groupKey is the type id, label the type's subject, children the units. This layout
		// carries no actions.
		mvc.perform(post("/rest/query/$facility.unitsOverview").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"TREELIST\"}"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[?(@.data.groupKey == '" + storage.getId() + "')].label", hasItem("Lager")))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[?(@.data.groupKey == '" + storage.getId() + "')].children[*].data.cockpitId", hasItem(hall.getId())))
				.andExpect(jsonPath("$.result.actions").doesNotExist());
		// An unknown overview name gives empty results and no actions instead of an error.
		mvc.perform(get("/rest/query/$facility.noSuchOverview").with(admin())).andExpect(jsonPath("$.result.results").isEmpty())
				.andExpect(jsonPath("$.result.actions").doesNotExist());
	}

	@Test
	void unitsAndUnitTypesAreLookedUpByIdKeyOrReference() {
		FACILITY_UnitType lab = unitType("Labor");
		FACILITY_Unit open = unit("Labor 1", null, null, lab, STATE_statusgroup.OPEN);
		FACILITY_Unit deferred = unit("Labor 2", null, null, lab, STATE_statusgroup.DEFERRED);
		// type is passed as a plain id string and unit as the entity itself, so the lookups below
		// are checked for both forms of argument.
		Map<String, Object> params = Map.of("type", lab.getId(), "unit", open);

		// getUnitByRef resolves a plain id, the external key, the item identifier joined to the id
		// by '::', and an entity. A deferred unit is still found by reference, unlike in
		// getUnitsForType.
		assertThat(eval("$facility.getUnitByRef('" + open.getId() + "').objname", null)).isEqualTo("Labor 1");
		assertThat(eval("$facility.getUnitByRef('ext-Labor 1').objname", null)).isEqualTo("Labor 1");
		assertThat(eval("$facility.getUnitByRef('" + UNIT + "::" + deferred.getId() + "').objname", null)).isEqualTo("Labor 2");
		assertThat(eval("$facility.getUnitByRef($unit).objname", params)).isEqualTo("Labor 1");
		// An unknown reference is falsy in Velocity's #if, so the else branch renders none.
		assertThat(eval("#if($facility.getUnitByRef('no-such-unit'))found#{else}none#end", null)).isEqualTo("none");
		assertThat(eval("$facility.getUnitTypeByRef($type).objname", params)).isEqualTo("Labor");
		// The list of all unit types may hold types from other tests, so only containment of this
		// type's id is checked.
		assertThat(eval("#foreach($t in $facility.getUnitTypes())$t.cockpitId #end", null)).contains(lab.getId());
		// the units of a type leave out the deferred ones
		assertThat(eval("#foreach($u in $facility.getUnitsForType($type))$u.subjectMLString #end", params)).isEqualTo("Labor 1");
		// An unknown type gives an empty collection, whose size renders as 0.
		assertThat(eval("$facility.getUnitsForType('no-such-type').size()", null)).isEqualTo("0");
	}

	@Test
	void accessPointsOfUnitsAndRolesAreTheOpenOnesEachOnce() {
		FACILITY_Unit lobby = unit("Foyer", null, null, null, null);
		FACILITY_Unit server = unit("Serverraum", null, null, null, null);
		// Setup: A is OPEN on both units, B has no state on the server room, C is COMPLETED on the
		// lobby, D is DEFERRED on the server room; the role grants the server room and is
		// referenced as identifier::id.
		FACILITY_AccessPoint mainDoor = accessPoint("A Haupteingang", STATE_statusgroup.OPEN, lobby, server);
		FACILITY_AccessPoint reader = accessPoint("B Kartenleser", null, server);
		accessPoint("C Notausgang", STATE_statusgroup.COMPLETED, lobby);
		accessPoint("D Alte Tür", STATE_statusgroup.DEFERRED, server);
		PROCESS_Role admins = role("Administratoren", List.of(), server);
		Map<String, Object> params = Map.of("lobby", lobby.getId(), "role", "module_1_1-process-process_role::" + admins.getId());

		// Lobby plus the units of the role (the server room): A is on both units yet appears once,
		// B counts because it has no state, and C and D are left out. The order must be A then B.
		assertThat(eval("#foreach($a in $facility.getAccessPoints($lobby, $role))$a.cockpitId #end", params))
				.isEqualTo(mainDoor.getId() + " " + reader.getId());
		// Lobby alone: B is not on the lobby and C is completed, so only A remains.
		assertThat(eval("#foreach($a in $facility.getAccessPoints($lobby))$a.subjectMLString #end", params)).isEqualTo("A Haupteingang");
	}

	@Test
	void requiredSkillsComeFromUsageTypeZoneAndRolesEachOnce() {
		TALENT_Skill firstAid = skill("Erste Hilfe");
		TALENT_Skill hygiene = skill("Hygiene");
		TALENT_Skill forklift = skill("Stapler");
		// The kitchen's zone requires hygiene and first aid, and its usage type requires first aid
		// again.
		FACILITY_Unit kitchen = unit("Küche", null, zone("Zone Küche", hygiene, firstAid), unitType("Küchen", firstAid), null);
		PROCESS_Role driver = role("Fahrer", List.of(forklift, hygiene));
		// Gson parses the JSON into a list of maps, one naming a unit and one a role by id; the
		// key with a null value must not break the call.
		List<?> gsonList = new Gson().fromJson("[{\"unit\":\"" + kitchen.getId() + "\",\"none\":null},{\"role\":\"" + driver.getId() + "\"}]", List.class);
		Map<String, Object> params = Map.of("kitchen", kitchen.getId(), "list", gsonList, "driver", driver.getId());

		// First aid comes from both the zone and the usage type but is listed once, giving Erste
		// Hilfe,Hygiene, as a comma-terminated string.
		assertThat(eval("#foreach($s in $facility.getRequiredSkillsForUnit($kitchen))$s.subjectMLString,#end", params)).isEqualTo("Erste Hilfe,Hygiene,");
		// The role adds forklift and hygiene; hygiene is already present, so three skills remain.
		assertThat(eval("#foreach($s in $facility.getRequiredSkills($list))$s.subjectMLString,#end", params)).isEqualTo("Erste Hilfe,Hygiene,Stapler,");
		// In the varargs form an unresolvable reference adds nothing, and the role alone gives its
		// two skills; order is not checked.
		assertThat(eval("#foreach($s in $facility.getRequiredSkills($driver, 'no-such-object'))$s.cockpitId #end", params).split(" "))
				.containsExactlyInAnyOrder(forklift.getId(), hygiene.getId());
	}

	@Test
	void accessibleUnitsAreThoseTheRolesOfTheIdentitysAssignmentsGrant() {
		FACILITY_Unit archive = unit("Archiv", null, null, null, null);
		FACILITY_Unit lab = unit("Prüflabor", null, null, null, null);
		FACILITY_Unit vault = unit("Tresor", null, null, null, null);
		// Huber's two roles grant the archive and the lab; Maier's role grants the vault, which
		// must not appear for Huber's identity.
		CRM_Person person = personWithRoles("Huber", role("Archivar", List.of(), archive), role("Prüfer", List.of(), lab));
		personWithRoles("Maier", role("Kassier", List.of(), vault));
		// The identity links to Huber's person and gets an external key, so getAccessibleUnits can
		// be given either its id or that key.
		DAM_Identity identity = identityRepository.getNewWithDefaults();
		identity.setIdentityPerson(person);
		identity.setObjexternalkey("identity-huber");
		identity = identityRepository.save(identity);
		Map<String, Object> params = Map.of("identity", identity.getId());

		assertThat(eval("#foreach($u in $facility.getAccessibleUnits($identity))$u.cockpitId #end", params).split(" "))
				.containsExactlyInAnyOrder(archive.getId(), lab.getId());
		assertThat(eval("$facility.getAccessibleUnits('identity-huber').size()", null)).isEqualTo("2");
		// An unknown identity reference gives an empty list, not an error.
		assertThat(eval("$facility.getAccessibleUnits('no-such-identity').size()", null)).isEqualTo("0");
	}
}
