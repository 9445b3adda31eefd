/*
 * Turns the CRM touchpoint records into the source of a JavaScript program that draws a customer
 * journey map with ECharts. customerJourneyMap loads the touchpoints through the repository and
 * sorts them by the phase rank in PHASE_ORDER, then by name. It copies each record into a
 * Touchpoint entry whose string fields use the exact spellings the script compares against. The
 * resulting TouchpointList is serialized with Gson and spliced into a fixed script as the
 * touchpointsData array, where the browser computes every position from array order, so the Java
 * sort decides the layout. Process ids placed inside inline JS calls pass through
 * toJsStringContent first, and two string replacements finish the script before it is returned.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.apps.crm.model.Touchpoint;
import com.welvoza.apps.crm.model.TouchpointAction;
import com.welvoza.apps.crm.model.TouchpointList;
import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpoint.CRM_Touchpoint;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointaction.ICRM_TouchpointAction;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointphase.CRM_TouchpointPhase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointtype.CRM_TouchpointType;
import com.welvoza.server.core.repository.module_1_1.crm.crm_touchpoint.CRM_TouchpointRepository;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.StringUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so any lookup of this service by name has to use this
 * exact spelling, including the lowercase prefix.
 */
@Service("crmcharts_PublicService")
public class CRMCHARTS_PublicService extends CockpitPublicServiceBase {

	/**
	 * Pins the Java serialization version so that it is not computed from the class shape; it only
	 * takes effect when an instance is serialized through the inherited type.
	 */
	private static final long serialVersionUID = 1L;

	@Autowired
	private BASE_SearchService base_SearchService;
	
	/**
	 * The only data source the chart method reads. Its no-argument find() supplies the touchpoint
	 * list, which may come back null, and the method guards for that.
	 */
	@Autowired
	private CRM_TouchpointRepository cRM_TouchpointRepository;
	
	/**
	 * Overrides the base hook that supplies help content for this service.
	 */
	@Override
	public Help getHelp() {
		// No help is provided here, so callers of getHelp receive null and must cope with a
		// missing help object.
		return null;  
	}
	
	/**
	 * Sort rank per phase, matching the left-to-right order of the phase lanes in the script (x =
	 * 10, 30, 50, 70, 90).
	 */
	private static final Map<CRM_TouchpointPhase, Integer> PHASE_ORDER = Map.of(
            CRM_TouchpointPhase.AWARENESS, 1,
            CRM_TouchpointPhase.CONSIDERATION, 2,
            CRM_TouchpointPhase.PURCHASE, 3,
            CRM_TouchpointPhase.RETENTION, 4,
            CRM_TouchpointPhase.ADVOCACY, 5
	);
	/**
	 * Builds JavaScript source, not JSON, for an ECharts chart. The script holds the touchpoint
	 * data, the layout calculation and the option object. Field values set below follow the string
	 * conventions the script compares against.
	 */
	public String customerJourneyMap(String key, Object result) {
	
		String venue = "v01";
		// Only a Map result can change the default 'v01'; a null result or a result of any other
		// type keeps it unchanged.
		if(result != null && result instanceof Map) {
			// The cast is unchecked. The map is only read through containsKey, get and toString,
			// so nothing relies on its real value type.
			Map<String, Object> resultMap = (Map<String, Object>) result;
			// containsKey decides the override, so a map without a chartName entry keeps 'v01',
			// while a present entry is turned into text with toString.
			if(resultMap.containsKey("chartName"))
				venue = resultMap.get("chartName").toString();
		}
		
		// List.sort below works in place, so the list returned here has to accept modification; an
		// unmodifiable list would make the sort throw UnsupportedOperationException.
		List<CRM_Touchpoint> touchPoints = cRM_TouchpointRepository.find();

		// A null list skips the sort and is replaced by an empty list in the loop below, which
		// yields an empty touchpointsData array. The script then returns early for every phase
		// lane, and the trail line gets no points.
		if (touchPoints != null) {		    
            // This order is also the client's drawing order. The trail line joins points in array
            // order, and the y wave and left-label rule count across phases in this order. Sorting
            // by phase rank and then by name makes the trail run left to right through the lanes.
            touchPoints.sort(
                    Comparator.comparing((CRM_Touchpoint touchpoint) -> {
                                // A null phase is replaced before the lookup, because maps built
                                // with Map.of throw on a null key, including in getOrDefault. Any
                                // phase not listed in PHASE_ORDER sorts with AWARENESS, rank 1.
                                CRM_TouchpointPhase phase = touchpoint.getTpPhase() != null ? touchpoint.getTpPhase()
                                        : CRM_TouchpointPhase.AWARENESS;
                                // The lambda parameter type is declared explicitly so that the
                                // chained thenComparing call can infer the element type. Rank
                                // example: 'webinar' in CONSIDERATION gets 2, while 'Ad' and
                                // 'blog' in AWARENESS both get 1. The tie is broken
                                // case-insensitively by name, so the final order is Ad, blog,
                                // webinar. A touchpoint with no phase also gets 1 and sorts among
                                // the AWARENESS names.
                                return PHASE_ORDER.getOrDefault(phase, PHASE_ORDER.get(CRM_TouchpointPhase.AWARENESS));
                            })
                            .thenComparing(CRM_Touchpoint::getObjname, String.CASE_INSENSITIVE_ORDER));
        }
		
		// The script reads touchpointsData.length and calls filter and map on it, so the
		// serialized list has to come out as a JSON array.
		TouchpointList tpList = new TouchpointList();
		
		// The conditional supplies an empty list when find() returned null, so the loop never
		// iterates a null collection. Each record yields exactly one entry in tpList, in sorted
		// order.
		for( CRM_Touchpoint tp : touchPoints != null ? touchPoints : Lists.<CRM_Touchpoint>newArrayList()) {
			
			// One fresh entry per record. Only name, details, cockpitId, managed, phase, category,
			// group and, when present, actions are set here. The tooltip shows its owner, profile
			// data, KPI and success-factor blocks only when those fields are truthy, and this
			// method never sets them.
			Touchpoint tpEntry = new Touchpoint();
			
			// The name does three jobs on the client: it is the scatter point name printed by the
			// '{b}' label, and it is the tooltip heading after escapeHtml. The same getter also
			// feeds the second sort key above, so the name order and the label text always agree.
			tpEntry.setName(tp.getObjname());
			
			// The tooltip inserts details into its HTML without escapeHtml. Jsoup.clean with
			// Whitelist.none() removes every tag first, so without it the description's markup
			// would render in the tooltip.
			if ( StringUtils.isNotBlank(tp.getDescriptionMLString()) ) {
                // Strip all HTML markup from the description
                tpEntry.setDetails(Jsoup.clean(tp.getDescriptionMLString(), Whitelist.none()));
            }  else {
            	// An empty string keeps details present in the JSON even when the description is
            	// blank.
            	tpEntry.setDetails("");
            }
			
			// The record id travels with the entry. The script attaches each whole entry as raw on
			// its scatter point, so tooltip code can reach the id as params.data.raw.cockpitId.
			tpEntry.setCockpitId(tp.getId());
			
			// Only DIRECT counts as managed, so a null or any other type is sent as false. The
			// script treats every value except false as managed, and unmanaged nodes are drawn at
			// reduced opacity.
			boolean managed = false;
			// equals is called on the enum constant, so a null type compares unequal instead of
			// throwing.
			if(CRM_TouchpointType.DIRECT.equals(tp.getTpType()))
				managed = true;
			// Example: a DIRECT touchpoint is sent as true and drawn at full opacity with a
			// 'Managed' badge. Any other type is sent as false, which gives symbol opacity 0.3,
			// label opacity 0.5 and an 'Unmanaged' tooltip badge.
			tpEntry.setManaged(managed);
			
			// A null phase becomes "awareness", the same fallback the sort uses, so the
			// touchpoint's sort position and its lane agree.
			tpEntry.setPhase("awareness");
			// The lowercase enum name has to equal one of the phasesData ids, because the script
			// assigns lanes with tp.phase === phase.id and looks up border colours with getColor.
			// Example: PURCHASE becomes 'purchase', the lane centred at x = 50. Three purchase
			// touchpoints would then land at 42, 50 and 58, since the step is 16 / 2 = 8.
			if(tp.getTpPhase() != null)
				tpEntry.setPhase(tp.getTpPhase().name().toLowerCase());
			
			// The script draws 'physical' as a roundRect and every other category as a circle. A
			// null category therefore shows as a rounded square.
			tpEntry.setCategory("physical");
			// Only the exact string 'physical' selects the roundRect symbol of size [18, 18]; any
			// other lowercase name is drawn as a circle of size 18. The tooltip's category badge
			// prints this lowercase text and relies on CSS text-transform to show it in capitals.
			if(tp.getTpCategory() != null)
				tpEntry.setCategory(tp.getTpCategory().name().toLowerCase());
			
			// The group is matched by exact string against the series and legend names 'Earned',
			// 'Paid', 'Owned', 'Managed' and 'Shared'. The capitalisation here has to line up with
			// them, and a null origin becomes "Earned".
			tpEntry.setGroup("Earned");
			// Each of the five node series keeps only the entries whose group equals its own name.
			// An origin whose capitalised form is not one of those five names therefore produces
			// no node at all. Such an entry still adds a point to the trail line and still
			// advances the layout counters, and its tooltip badge would fall back to grey.
			if(tp.getTpOrigin() != null)
				tpEntry.setGroup(StringUtils.toFirstUpperCase(tp.getTpOrigin().name().toLowerCase()));
			
			
			// Actions are attached only when the touchpoint has at least one. Otherwise the field
			// stays unset and the tooltip shows no action block.
			if(tp.getTpActions() != null && !tp.getTpActions().isEmpty()) {
				// Collects the converted actions for this touchpoint only. The list is handed to
				// the entry as a whole once the loop is done.
				List<TouchpointAction> tpActions = Lists.newArrayList();
				// Actions keep the iteration order of getTpActions. The tooltip renders its
				// buttons in that same order, because it maps the array and joins the results.
				for(ICRM_TouchpointAction action: tp.getTpActions()) {
					// The label is sent as stored. On the client, escapeHtml turns its markup
					// characters into entities, and a null label renders as empty link text.
					TouchpointAction tpAction = new TouchpointAction();
					// An action without a start process is still listed. Its link gets an empty
					// onclick, because escapeHtml turns a missing jsAction into ''.
					tpAction.setLabel(action.getSubjectMLString());
					if(action.getStepProcessReferenceStart() != null) {
						// The value goes through two escaping layers. toJsStringContent protects
						// the '...' argument inside the JS call, and the client then runs
						// escapeHtml over the whole jsAction when it puts it into the onclick
						// attribute.
						tpAction.setJsAction("startProcessModal('"+toJsStringContent(String.valueOf(action.getStepProcessReferenceStart().getProcessid()))+"')");
					}
					// Every action is added, including those without a jsAction, so the tooltip
					// always shows one button per action on the record.
					tpActions.add(tpAction);
				}
				if(!tpActions.isEmpty())
					tpEntry.setActions(tpActions);
			}
			
			// Appending in loop order keeps the sorted order, and the script uses that order for
			// the x spread, the y wave, the left-label rule and the trail line.
			tpList.add(tpEntry);
		}		
		
		// Pretty-printed output is still a valid JS expression, so it can be embedded in the
		// script as it is.
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		
		String json = "";
		
		// Serializes the entries in list order. The text is spliced into the script without
		// further escaping, so it has to stay a valid JS expression. A layout example for the
		// client code that follows: with seven touchpoints in total, globalIndex 5 and 6 get
		// position 'left' and the rest get 'right'. At globalIndex 2, floor(2 / 2) is odd, so the
		// sign is -1 and the magnitude is 25, which gives y = 25.
		String tpListJson = gson.toJson(tpList);
			
		// The JSON is dropped in as a JS array literal, and layout is computed client-side from
		// array order. Within a phase lane, x spreads from centre-8 to centre+8, e.g. three
		// touchpoints at x=30 land on 22, 30 and 38, and a single one sits on the centre. A global
		// counter drives y in a wave: 75, 85, 25, 15, 75, ... The last two touchpoints overall get
		// their label on the left.
		json = "// ==========================================\n" + 
				"// 1. DATA DEFINITION\n" + 
				"// ==========================================\n" + 
				"\n" + 
				"// Phase definitions with colors and center X coordinates\n" + 
				"const phasesData = [\n" + 
				"    { id: 'awareness', name: 'Awareness', x: 10, color: '#3B82F6' },     // Blue\n" + 
				"    { id: 'consideration', name: 'Consideration', x: 30, color: '#8B5CF6' }, // Purple\n" + 
				"    { id: 'purchase', name: 'Purchase', x: 50, color: '#EC4899' },      // Pink\n" + 
				"    { id: 'retention', name: 'Retention', x: 70, color: '#F59E0B' },     // Amber\n" + 
				"    { id: 'advocacy', name: 'Advocacy', x: 90, color: '#10B981' }        // Green\n" + 
				"];\n" + 
				"\n" + 
				"// Touchpoints weaving above (>50) and below (<50) the Y=50 center axis\n" + 
				"const touchpointsData = "+tpListJson+";\n" + 
				"\n" + 
				"// --- DYNAMIC CALCULATION OF X, Y, AND POSITION ---\n" + 
				"let globalIndex = 0;\n" + 
				"const totalCount = touchpointsData.length;\n" + 
				"\n" + 
				"phasesData.forEach(phase => {\n" + 
				"    const phaseTouchpoints = touchpointsData.filter(tp => tp.phase === phase.id);\n" + 
				"    const count = phaseTouchpoints.length;\n" + 
				"    if (count === 0) return;\n" + 
				"    \n" + 
				"    // Spread X evenly across the phase swimlane\n" + 
				"    const centerX = phase.x;\n" + 
				"    const startX = centerX - 8;\n" + 
				"    const endX = centerX + 8;\n" + 
				"    const stepX = count > 1 ? (endX - startX) / (count - 1) : 0;\n" + 
				"    \n" + 
				"    phaseTouchpoints.forEach((tp, i) => {\n" + 
				"        // Calculate X dynamically\n" + 
				"        tp.x = count === 1 ? centerX : startX + (i * stepX);\n" + 
				"        \n" + 
				"        // Calculate Y dynamically (Continuous wave pattern weaving around Y=50)\n" + 
				"        const sign = (Math.floor(globalIndex / 2) % 2 === 0) ? 1 : -1;\n" + 
				"        const magnitude = (globalIndex % 2 === 0) ? 25 : 35;\n" + 
				"        tp.y = 50 + (sign * magnitude);\n" + 
				"        \n" + 
				"        // Calculate Label Position (prevent clipping on right edge)\n" + 
				"        tp.position = (globalIndex >= totalCount - 2) ? 'left' : 'right';\n" + 
				"        \n" + 
				"        globalIndex++;\n" + 
				"    });\n" + 
				"});\n" + 
				"\n" + 
				"// ==========================================\n" + 
				"// 2. HELPER FUNCTIONS & SVG ASSETS\n" + 
				"// ==========================================\n" + 
				"\n" + 
				"// Get phase color by ID\n" + 
				"const getColor = (phaseId) => phasesData.find(p => p.id === phaseId).color;\n" + 
				"\n" + 
				"// Escape text for insertion into tooltip HTML\n" + 
				"const escapeHtml = (value) => String(value == null ? '' : value)\n" + 
				"    .replace(/&/g, '&amp;')\n" + 
				"    .replace(/</g, '&lt;')\n" + 
				"    .replace(/>/g, '&gt;')\n" + 
				"    .replace(/\"/g, '&quot;')\n" + 
				"    .replace(/'/g, '&#39;');\n" + 
				"\n" + 
				"// Global trigger function to handle JS Action from the tooltip HTML\n" + 
				"window.triggerCockpitAction = function(cockpitId, actionType) {\n" + 
				"    console.log(`Action [${actionType}] triggered for Cockpit ID: [${cockpitId}]`);\n" + 
				"    alert(`Triggering action \"${actionType}\" for Cockpit ID: ${cockpitId}`);\n" + 
				"};\n" + 
				"\n" + 
				"// SVG Paths for Wizard Chevrons (Centered horizontally)\n" + 
				"const svgFirst = 'path://M 0 0 L 92 0 L 100 25 L 92 50 L 0 50 Z';\n" + 
				"const svgMiddle = 'path://M 0 0 L 92 0 L 100 25 L 92 50 L 0 50 L 8 25 Z';\n" + 
				"const svgLast = 'path://M 0 0 L 100 0 L 100 50 L 0 50 L 8 25 Z';\n" + 
				"\n" + 
				"// ==========================================\n" + 
				"// 3. ECHARTS CONFIGURATION\n" + 
				"// ==========================================\n" + 
				"\n" + 
				"const option = {\n" + 
				"    animation: true,\n" + 
				"    animationDuration: 1000,\n" + 
				"    backgroundColor: 'transparent',\n" + 
				"    \n" + 
				"    // Multi-row Dashboard Legend \n" + 
				"    legend: [\n" + 
				"        {\n" + 
				"            // Toggles actual data series visibility\n" + 
				"            data: ['Earned', 'Paid', 'Owned', 'Managed', 'Shared'],\n" + 
				"            top: 5,\n" + 
				"            right: 20,\n" + 
				"            textStyle: {\n" + 
				"                fontFamily: 'Inter',\n" + 
				"                color: '#374151',\n" + 
				"                fontWeight: 600\n" + 
				"            },\n" + 
				"            itemGap: 15\n" + 
				"        },\n" + 
				"        {\n" + 
				"            // Visual mapping key for Categories (Linked to empty series to prevent logic overlaps)\n" + 
				"            data: ['Technical', 'Physical'],\n" + 
				"            top: 30,\n" + 
				"            right: 20,\n" + 
				"            textStyle: {\n" + 
				"                fontFamily: 'Inter',\n" + 
				"                color: '#6B7280',\n" + 
				"                fontWeight: 500,\n" + 
				"                fontSize: 12\n" + 
				"            },\n" + 
				"            itemGap: 15\n" + 
				"        },\n" + 
				"        {\n" + 
				"            // Visual mapping key for Config Management (Linked to empty series to prevent logic overlaps)\n" + 
				"            data: ['Managed Config', 'Unmanaged Config'],\n" + 
				"            top: 55,\n" + 
				"            right: 20,\n" + 
				"            textStyle: {\n" + 
				"                fontFamily: 'Inter',\n" + 
				"                color: '#6B7280',\n" + 
				"                fontWeight: 500,\n" + 
				"                fontSize: 12\n" + 
				"            },\n" + 
				"            itemGap: 15\n" + 
				"        }\n" + 
				"    ],\n" + 
				"\n" + 
				"    // Zoom Configuration\n" + 
				"    dataZoom: [\n" + 
				"        {\n" + 
				"            type: 'inside',\n" + 
				"            xAxisIndex: 0,\n" + 
				"            filterMode: 'none' // Ensures background lines aren't broken when zooming\n" + 
				"        },\n" + 
				"        {\n" + 
				"            type: 'slider',\n" + 
				"            xAxisIndex: 0,\n" + 
				"            filterMode: 'none',\n" + 
				"            height: 20,\n" + 
				"            bottom: 5,\n" + 
				"            borderColor: '#E5E7EB',\n" + 
				"            handleStyle: { color: '#3B82F6' },\n" + 
				"            moveHandleStyle: { color: '#3B82F6' },\n" + 
				"            showDataShadow: false\n" + 
				"        }\n" + 
				"    ],\n" + 
				"\n" + 
				"    // Tooltip Config for HTML Details and Clickable Links\n" + 
				"    tooltip: {\n" + 
				"        show: true,\n" + 
				"        enterable: true, // IMPORTANT: Allows user to move mouse into tooltip to click links\n" + 
				"        triggerOn: 'mousemove|click', // Opens on hover or click\n" + 
				"        padding: 0,\n" + 
				"        borderWidth: 0,\n" + 
				"        backgroundColor: 'transparent',\n" + 
				"        shadowBlur: 0,\n" + 
				"        formatter: function (params) {\n" + 
				"            // Only show tooltip for valid Touchpoint Nodes\n" + 
				"            if (!params.data || !params.data.raw) return '';\n" + 
				"            \n" + 
				"            const tp = params.data.raw;\n" + 
				"            const pColor = getColor(tp.phase);\n" + 
				"            \n" + 
				"            // Badge showing the touchpoint group\n" + 
				"            const groupBadgeColors = {\n" + 
				"                'Earned': { bg: '#FEF3C7', text: '#92400E' },   // Amber\n" + 
				"                'Paid': { bg: '#DBEAFE', text: '#1E40AF' },     // Blue\n" + 
				"                'Owned': { bg: '#D1FAE5', text: '#065F46' },    // Green\n" + 
				"                'Managed': { bg: '#F3E8FF', text: '#6B21A8' },  // Purple\n" + 
				"                'Shared': { bg: '#FFE4E6', text: '#9F1239' }    // Rose\n" + 
				"            };\n" + 
				"            \n" + 
				"            const gbStyle = tp.group && groupBadgeColors[tp.group] ? groupBadgeColors[tp.group] : { bg: '#E5E7EB', text: '#374151' };\n" + 
				"            const groupBadge = tp.group\n" + 
				"                ? `<span style=\"background: ${gbStyle.bg}; color: ${gbStyle.text}; padding: 2px 6px; border-radius: 4px; font-size: 10px; font-weight: 700; text-transform: uppercase; margin-right: 6px;\">${tp.group}</span>`\n" + 
				"                : '';\n" + 
				"\n" + 
				"            // Badge showing if the touchpoint is managed internally or external/earned\n" + 
				"            const managedBadge = tp.managed !== false\n" + 
				"                ? `<span style=\"background: #E5E7EB; color: #374151; padding: 2px 6px; border-radius: 4px; font-size: 10px; font-weight: 700; text-transform: uppercase;\">Managed</span>`\n" + 
				"                : `<span style=\"background: #FEF2F2; color: #EF4444; padding: 2px 6px; border-radius: 4px; font-size: 10px; font-weight: 700; text-transform: uppercase;\">Unmanaged</span>`;\n" + 
				"\n" + 
				"            // Badge showing the category of touchpoint (Physical / Technical)\n" + 
				"            const categoryBadge = tp.category\n" + 
				"                ? `<span style=\"background: #F3F4F6; color: #4B5563; padding: 2px 6px; border-radius: 4px; font-size: 10px; font-weight: 700; text-transform: uppercase; margin-right: 6px;\">${tp.category}</span>`\n" + 
				"                : '';\n" + 
				"\n" + 
				"            // Dynamically generate the list of action buttons defined in the data\n" + 
				"            const actionsHtml = tp.actions && tp.actions.length > 0 \n" + 
				"                ? `<div style=\"display: flex; flex-direction: column; gap: 6px; margin-top: 12px;\">` +\n" + 
				"                  tp.actions.map(act => `\n" + 
				"                    <a href=\"javascript:void(0);\" onclick=\"${escapeHtml(act.jsAction)}\" style=\"display: block; text-align: center; background-color: #F3F4F6; color: #374151; text-decoration: none; padding: 8px 12px; border-radius: 6px; font-size: 13px; font-weight: 600; border: 1px solid #D1D5DB; transition: all 0.2s;\">\n" + 
				"                        ${escapeHtml(act.label)} \u2794\n" + 
				"                    </a>\n" + 
				"                  `).join('') + \n" + 
				"                  `</div>`\n" + 
				"                : '';\n" + 
				"\n" + 
				"            // Profile Data Generation HTML\n" + 
				"            const profileDataHtml = tp.profileData && tp.profileData.length > 0 ? `\n" + 
				"                <div style=\"margin-top: 8px; font-size: 12px; background: #F0FDF4; padding: 8px; border-radius: 6px; border: 1px solid #DCFCE7;\">\n" + 
				"                    <div style=\"color: #166534; font-weight: 600; margin-bottom: 6px; font-size: 11px; text-transform: uppercase; letter-spacing: 0.5px;\">+ User Profile Data Logged</div>\n" + 
				"                    <div style=\"display: flex; flex-wrap: wrap; gap: 4px;\">\n" + 
				"                        ${tp.profileData.map(data => `<span style=\"background: #DCFCE7; color: #166534; padding: 3px 6px; border-radius: 4px; font-size: 10px; font-weight: 500;\">${data}</span>`).join('')}\n" + 
				"                    </div>\n" + 
				"                </div>\n" + 
				"            ` : '';\n" + 
				"\n" + 
				"            // Owner HTML\n" + 
				"            const ownerHtml = tp.owner ? `\n" + 
				"                <div style=\"margin-top: 12px; padding-top: 12px; border-top: 1px dashed #E5E7EB; font-size: 12px;\">\n" + 
				"                    <span style=\"color: #6B7280; font-weight: 600;\">Owner:</span> \n" + 
				"                    <span style=\"color: #374151;\">${tp.owner.person} (${tp.owner.department})</span>\n" + 
				"                </div>\n" + 
				"            ` : '';\n" + 
				"\n" + 
				"            // Helper for Trend Icons\n" + 
				"            const getTrendIcon = (trend) => {\n" + 
				"                if (trend === 'up') return '<span style=\"color: #10B981; font-size: 10px; margin-left: 4px;\">\u25b2</span>';\n" + 
				"                if (trend === 'down') return '<span style=\"color: #EF4444; font-size: 10px; margin-left: 4px;\">\u25bc</span>';\n" + 
				"                return '<span style=\"color: #9CA3AF; font-size: 10px; margin-left: 4px;\">\u25ac</span>';\n" + 
				"            };\n" + 
				"\n" + 
				"            // KPIs HTML\n" + 
				"            const kpisHtml = tp.kpis && tp.kpis.length > 0 ? `\n" + 
				"                <div style=\"margin-top: 8px; font-size: 12px; background: #F9FAFB; padding: 8px; border-radius: 6px; border: 1px solid #F3F4F6;\">\n" + 
				"                    <div style=\"color: #6B7280; font-weight: 600; margin-bottom: 6px; font-size: 11px; text-transform: uppercase; letter-spacing: 0.5px;\">Key Metrics</div>\n" + 
				"                    ${tp.kpis.map(kpi => `\n" + 
				"                        <div style=\"display: flex; justify-content: space-between; margin-bottom: 4px; align-items: center;\">\n" + 
				"                            <span style=\"color: #4B5563;\">${kpi.name}</span>\n" + 
				"                            <span style=\"color: #111827; font-weight: 600; display: flex; align-items: center;\">\n" + 
				"                                ${kpi.value} ${getTrendIcon(kpi.trend)}\n" + 
				"                            </span>\n" + 
				"                        </div>\n" + 
				"                    `).join('')}\n" + 
				"                </div>\n" + 
				"            ` : '';\n" + 
				"\n" + 
				"            // Helper for Status Badges\n" + 
				"            const getStatusBadge = (status) => {\n" + 
				"                if (status === 'Completed') return '<span style=\"color: #10B981; font-size: 11px; font-weight: 600;\">\u2713 Completed</span>';\n" + 
				"                if (status === 'In Progress') return '<span style=\"color: #F59E0B; font-size: 11px; font-weight: 600;\">\u21bb In Progress</span>';\n" + 
				"                if (status === 'Pending') return '<span style=\"color: #EF4444; font-size: 11px; font-weight: 600;\">\u25cb Pending</span>';\n" + 
				"                return `<span style=\"color: #6B7280; font-size: 11px; font-weight: 600;\">${status}</span>`;\n" + 
				"            };\n" + 
				"\n" + 
				"            // Success Factors HTML\n" + 
				"            const successFactorsHtml = tp.successFactors && tp.successFactors.length > 0 ? `\n" + 
				"                <div style=\"margin-top: 8px; font-size: 12px; background: #F9FAFB; padding: 8px; border-radius: 6px; border: 1px solid #F3F4F6;\">\n" + 
				"                    <div style=\"color: #6B7280; font-weight: 600; margin-bottom: 6px; font-size: 11px; text-transform: uppercase; letter-spacing: 0.5px;\">Success Factors</div>\n" + 
				"                    ${tp.successFactors.map(sf => `\n" + 
				"                        <div style=\"display: flex; justify-content: space-between; margin-bottom: 4px; align-items: center;\">\n" + 
				"                            <span style=\"color: #4B5563; max-width: 140px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis;\" title=\"${sf.name}\">${sf.name}</span>\n" + 
				"                            <span>${getStatusBadge(sf.status)}</span>\n" + 
				"                        </div>\n" + 
				"                    `).join('')}\n" + 
				"                </div>\n" + 
				"            ` : '';\n" + 
				"\n" + 
				"            // Tooltip HTML Template (widened to 340px to accommodate robust new data features)\n" + 
				"            return `\n" + 
				"                <div style=\"background: #FFFFFF; border: 1px solid #E5E7EB; border-radius: 8px; box-shadow: 0 10px 15px -3px rgba(0,0,0,0.1); padding: 16px; width: 340px; font-family: 'Inter', sans-serif;\">\n" + 
				"                    <div style=\"display: flex; align-items: center; justify-content: space-between; margin-bottom: 8px;\">\n" + 
				"                        <div style=\"display: flex; align-items: center; gap: 8px;\">\n" + 
				"                            <div style=\"width: 10px; height: 10px; border-radius: 50%; background-color: ${pColor};\"></div>\n" + 
				"                            <h4 style=\"margin: 0; font-size: 15px; color: #111827; font-weight: 600;\">${escapeHtml(tp.name)}</h4>\n" + 
				"                        </div>\n" + 
				"                        <div>\n" + 
				"                            ${groupBadge}\n" + 
				"                            ${categoryBadge}\n" + 
				"                            ${managedBadge}\n" + 
				"                        </div>\n" + 
				"                    </div>\n" + 
				"                    <p style=\"margin: 0; font-size: 13px; color: #4B5563; line-height: 1.5; white-space: normal;\">\n" + 
				"                        ${tp.details}\n" + 
				"                    </p>\n" + 
				"                    ${ownerHtml}\n" + 
				"                    ${profileDataHtml}\n" + 
				"                    ${kpisHtml}\n" + 
				"                    ${successFactorsHtml}\n" + 
				"                    ${actionsHtml}\n" + 
				"                </div>\n" + 
				"            `;\n" + 
				"        }\n" + 
				"    }, \n" + 
				"    grid: { top: 90, bottom: 40, left: 10, right: 10 }, // Increased top margin to fit multi-row legend cleanly\n" + 
				"    xAxis: { type: 'value', min: 0, max: 100, show: false },\n" + 
				"    yAxis: { type: 'value', min: 0, max: 100, show: false },\n" + 
				"    \n" + 
				"    series: [\n" + 
				"        // 1. Background Swimlanes (Gray thematic dividers)\n" + 
				"        {\n" + 
				"            name: 'Swimlanes',\n" + 
				"            type: 'bar',\n" + 
				"            silent: true, // Ignored by mouse\n" + 
				"            barWidth: '20%', \n" + 
				"            data: phasesData.map(p => ({\n" + 
				"                value: [p.x, 100],\n" + 
				"                itemStyle: { color: p.x % 20 === 0 ? 'rgba(0,0,0,0.02)' : 'rgba(0,0,0,0)' }\n" + 
				"            })),\n" + 
				"            z: 1\n" + 
				"        },\n" + 
				"\n" + 
				"        // 2. Central Wizard Phase Headers (Y = 50)\n" + 
				"        {\n" + 
				"            name: 'Central Phases',\n" + 
				"            type: 'scatter',\n" + 
				"            silent: true,\n" + 
				"            symbolSize: [245, 50], // Scaled for wider container\n" + 
				"            label: {\n" + 
				"                show: true,\n" + 
				"                formatter: function (params) { return params.name.toUpperCase(); },\n" + 
				"                fontSize: 14,\n" + 
				"                fontWeight: '700',\n" + 
				"                color: '#FFFFFF',\n" + 
				"                letterSpacing: 1.5\n" + 
				"            },\n" + 
				"            itemStyle: {\n" + 
				"                shadowColor: 'rgba(0,0,0,0.15)',\n" + 
				"                shadowBlur: 8,\n" + 
				"                shadowOffsetY: 3\n" + 
				"            },\n" + 
				"            data: phasesData.map((p, index) => {\n" + 
				"                let sym = svgMiddle;\n" + 
				"                if (index === 0) sym = svgFirst;\n" + 
				"                if (index === phasesData.length - 1) sym = svgLast;\n" + 
				"                return {\n" + 
				"                    name: p.name,\n" + 
				"                    value: [p.x, 50],\n" + 
				"                    symbol: sym,\n" + 
				"                    itemStyle: { color: p.color }\n" + 
				"                }\n" + 
				"            }),\n" + 
				"            z: 2\n" + 
				"        },\n" + 
				"\n" + 
				"        // 3. The Winding Trail Line\n" + 
				"        {\n" + 
				"            name: 'Journey Trail',\n" + 
				"            type: 'line',\n" + 
				"            smooth: 0.45, \n" + 
				"            symbol: 'none',\n" + 
				"            silent: true,\n" + 
				"            lineStyle: {\n" + 
				"                width: 3,\n" + 
				"                type: 'dashed',\n" + 
				"                color: '#9CA3AF', // Gray line\n" + 
				"            },\n" + 
				"            // Extract just the X, Y coordinates from our touchpoints array\n" + 
				"            data: touchpointsData.map(tp => [tp.x, tp.y]),\n" + 
				"            z: 3\n" + 
				"        },\n" + 
				"\n" + 
				"        // 4. Touchpoint Nodes (Mapped cleanly to PESO Groups to enable Primary Toggling)\n" + 
				"        ...['Earned', 'Paid', 'Owned', 'Managed', 'Shared'].map(groupName => ({\n" + 
				"            name: groupName,\n" + 
				"            type: 'scatter',\n" + 
				"            itemStyle: {\n" + 
				"                color: '#FFFFFF', // White center\n" + 
				"                borderWidth: 4,\n" + 
				"                shadowColor: 'rgba(0,0,0,0.1)',\n" + 
				"                shadowBlur: 5,\n" + 
				"                shadowOffsetY: 2\n" + 
				"            },\n" + 
				"            label: {\n" + 
				"                show: true,\n" + 
				"                formatter: '{b}',\n" + 
				"                fontSize: 13,\n" + 
				"                fontWeight: '600',\n" + 
				"                color: '#374151', // Dark gray text\n" + 
				"                backgroundColor: '#FFFFFF',\n" + 
				"                padding: [4, 8],\n" + 
				"                borderRadius: 4,\n" + 
				"                borderWidth: 1,\n" + 
				"                borderColor: '#E5E7EB', // Light gray border\n" + 
				"                shadowColor: 'rgba(0,0,0,0.05)',\n" + 
				"                shadowBlur: 3\n" + 
				"            },\n" + 
				"            // Filter and Map touchpoints data for this specific group\n" + 
				"            data: touchpointsData\n" + 
				"                .filter(tp => tp.group === groupName)\n" + 
				"                .map(tp => {\n" + 
				"                    const isManaged = tp.managed !== false;\n" + 
				"                    \n" + 
				"                    // Visually distinguish by category using ECharts symbols\n" + 
				"                    let sym = tp.category === 'physical' ? 'roundRect' : 'circle';\n" + 
				"                    let symSize = tp.category === 'physical' ? [18, 18] : 18;\n" + 
				"\n" + 
				"                    return {\n" + 
				"                        name: tp.name,\n" + 
				"                        value: [tp.x, tp.y],\n" + 
				"                        raw: tp, // Attach raw data for tooltip use\n" + 
				"                        symbol: sym, \n" + 
				"                        symbolSize: symSize, \n" + 
				"                        label: { \n" + 
				"                            position: tp.position,\n" + 
				"                            opacity: isManaged ? 1 : 0.5 // Lower text/box opacity if unmanaged\n" + 
				"                        },\n" + 
				"                        itemStyle: { \n" + 
				"                            borderColor: getColor(tp.phase),\n" + 
				"                            opacity: isManaged ? 1 : 0.3 // Lower symbol opacity if unmanaged\n" + 
				"                        } \n" + 
				"                    };\n" + 
				"                }),\n" + 
				"            z: 4\n" + 
				"        })),\n" + 
				"\n" + 
				"        // 5. Visual Dictionary Dummy Series\n" + 
				"        // (These empty series inject the shapes & opacities into the legend to explain the UI)\n" + 
				"        {\n" + 
				"            name: 'Technical',\n" + 
				"            type: 'scatter',\n" + 
				"            data: [], // Empty data so it just maps visually to the legend\n" + 
				"            symbol: 'circle',\n" + 
				"            symbolSize: 15,\n" + 
				"            itemStyle: { color: 'rgba(156, 163, 175, 1)' }\n" + 
				"        },\n" + 
				"        {\n" + 
				"            name: 'Physical',\n" + 
				"            type: 'scatter',\n" + 
				"            data: [],\n" + 
				"            symbol: 'roundRect',\n" + 
				"            symbolSize: 15,\n" + 
				"            itemStyle: { color: 'rgba(156, 163, 175, 1)' }\n" + 
				"        },\n" + 
				"        {\n" + 
				"            name: 'Managed Config',\n" + 
				"            type: 'scatter',\n" + 
				"            data: [],\n" + 
				"            symbol: 'circle',\n" + 
				"            symbolSize: 15,\n" + 
				"            itemStyle: { color: 'rgba(156, 163, 175, 1)', borderColor: '#6B7280', borderWidth: 2 }\n" + 
				"        },\n" + 
				"        {\n" + 
				"            name: 'Unmanaged Config',\n" + 
				"            type: 'scatter',\n" + 
				"            data: [],\n" + 
				"            symbol: 'circle',\n" + 
				"            symbolSize: 15,\n" + 
				"            itemStyle: { color: 'rgba(156, 163, 175, 0.3)', borderColor: 'rgba(107, 114, 128, 0.3)', borderWidth: 2 }\n" + 
				"        }\n" + 
				"    ]\n" + 
				"};";
		
		// Dropping "const" makes the script assign to an option binding from the enclosing scope
		// instead of declaring a new block-scoped constant. The second replace adds ECharts'
		// confine flag, which keeps the tooltip inside the chart area. Both match exact template
		// text, "const option" and "tooltip: {\n", each of which occurs once. If the template
		// wording changes, either replace silently does nothing.
		return json.replace("const option","option")
					.replace("tooltip: {\n","tooltip: {\n"
								+ "confine: true,\n");
	}

	private static String toJsStringContent(String value) {
		// Each kept char adds one character and each escaped char adds six, so the result is never
		// shorter than the input, and an empty input gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Character.isLetterOrDigit is not limited to ASCII, so a letter such as é passes
			// through as it is instead of being escaped.
			if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == ' ') {
				sb.append(c);
			} else {
				// A char is one UTF-16 unit, so four lowercase hex digits always fit. A character
				// outside the BMP is emitted as two escapes, which JS joins back together.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		// Apart from the backslashes of its own escapes, the result holds only allowed characters.
		// The client's escapeHtml therefore finds nothing further to change inside the quoted id.
		return sb.toString();
	}
}
