package com.welvoza.apps.governance.service;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import io.promind.utils.StringUtils;
import java.util.Map;
import org.springframework.stereotype.Service;

/**
 * Spring registers this bean under the explicit name "riskcharts_PublicService". Lookups by name
 * must use that exact spelling, because the name Spring would derive from the class,
 * "RISKCHARTS_PublicService", differs in case.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {

    /**
     * This returns ECharts configuration as JavaScript source text for one of two fixed venue
     * charts, picked by the "chartName" entry of a Map result. The text defines
     * window.onRiskAction, the venue data object, the label helpers and a global option. For a
     * chartName matching neither "v01" nor "v02", it returns an empty string.
     */
    public String venueMap(String key, Object result) {

        // This is the default chart, used whenever the result gives no "chartName".
        String chartName = "v01";
        // Any result that is not a Map, null included, keeps the default "v01". instanceof is
        // already false for null, so the null test only restates that case.
        if (result != null && result instanceof Map) {
            // The cast is unchecked and does not verify key or value types. Only a get by the
            // String key "chartName" follows, and its result is used as Object, so no
            // ClassCastException can arise from the map's declared types here.
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // An absent key keeps the default chart rather than clearing it, so callers that send
            // a map without "chartName" still get the "v01" script.
            if (resultMap.containsKey("chartName")) {
                // The value is read through toString, so any object type is accepted and only its
                // text decides the chart. A String value of "v02" selects the second script, and a
                // value whose text matches neither name leaves the result empty.
                chartName = resultMap.get("chartName").toString();
            }
        }

        // This stays empty for every chartName except the two handled below. An unknown name
        // therefore returns an empty string rather than a script, and the final replace on an
        // empty string returns it unchanged.
        String sgvConfig = "";
        // "v01" is matched with equalsIgnoreCase here, while "v02" below is matched with equals.
        // The two names are therefore not compared the same way, so keep that in mind when passing
        // names of different case. Because "v01" is also the default, a missing or unreadable
        // chartName renders this chart.
        if (StringUtils.equalsIgnoreCase("v01", chartName)) {
            sgvConfig = "// ==========================================\n" +
                    "// 1. GLOBAL RISK CLICK HANDLER\n" +
                    "// ==========================================\n" +
                    "window.onRiskAction = function(riskCockpitId) {\n" +
                    "    alert(\"Triggering mitigation workflow for Risk ID: \" + riskCockpitId);\n" +
                    "    console.log(\"Action triggered for risk:\", riskCockpitId);\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 2. EXTRACTED DATA MODEL (Eurovision Village)\n" +
                    "// ==========================================\n" +
                    "const villageData = {\n" +
                    "    backgroundAreas: [\n" +
                    "        [ { id: 'm9z2q4x8', cockpitId: 'vil-bg-rathaus', xAxis: 0, yAxis: 20, name: 'RATHAUS', label: { position: 'inside', rotate: 90 }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 10, yAxis: 80 } ],\n" +
                    "        [ { id: 'b3v6n1m7', cockpitId: 'vil-bg-park-n', xAxis: 15, yAxis: 55, name: 'PARK NORTH', label: { position: 'insideTopLeft' }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 60, yAxis: 90 } ],\n" +
                    "        [ { id: 'k8j2h5g4', cockpitId: 'vil-bg-park-s', xAxis: 15, yAxis: 10, name: 'PARK SOUTH', label: { position: 'insideBottomLeft' }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 60, yAxis: 45 } ],\n" +
                    "        [ { id: 'f1d7s9a2', cockpitId: 'vil-bg-ring', xAxis: 65, yAxis: 0, name: 'RINGSTRASSE', label: { position: 'inside', rotate: 90, color: '#95a5a6' }, itemStyle: { color: '#ecefec' } }, { xAxis: 75, yAxis: 100 } ]\n" +
                    "    ],\n" +
                    "    fences: [\n" +
                    "        { id: 'vil-line-fence-ext', cockpitId: 'vil-line-fence-ext', coords: [ [62, 10], [62, 90], [15, 90], [15, 10], [62, 10] ], name: 'Outer Fence' }\n" +
                    "    ],\n" +
                    "    mojoBarriers: [\n" +
                    "        { id: 'vil-line-fence-mojo', cockpitId: 'vil-line-fence-mojo', coords: [ [32, 35], [32, 65], [15, 65], [15, 35] ], name: 'Mojo Barrier' }\n" +
                    "    ],\n" +
                    "    paths: [\n" +
                    "        { id: 'vil-path-01', cockpitId: 'vil-path-01', coords: [[65, 65], [48, 50]], name: 'North Ticket -> Fan Zone' },\n" +
                    "        { id: 'vil-path-02', cockpitId: 'vil-path-02', coords: [[65, 35], [48, 50]], name: 'South Ticket -> Fan Zone', lineStyle: { curveness: -0.1 } },\n" +
                    "        { id: 'vil-path-03', cockpitId: 'vil-path-03', coords: [[48, 50], [25, 50]], name: 'Fan Zone -> Golden Circle' },\n" +
                    "        { id: 'vil-path-em-n', cockpitId: 'vil-path-em-n', coords: [[48, 50], [45, 90]], name: 'Evac North', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'vil-path-em-s', cockpitId: 'vil-path-em-s', coords: [[48, 50], [45, 10]], name: 'Evac South', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } }\n" +
                    "    ],\n" +
                    "    accessIT: [\n" +
                    "        { \n" +
                    "            id: 'j9f2h4a1', cockpitId: 'vil-node-ticket-n', name: 'North Ticket Scan', value: [65, 65], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-01', severity: 'High', description: 'Ticketing API Gateway Timeout' }]\n" +
                    "        },\n" +
                    "        { id: 'b6v3m8x2', cockpitId: 'vil-node-ticket-s', name: 'South Ticket Scan', value: [65, 35], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } }\n" +
                    "    ],\n" +
                    "    broadcastIT: [\n" +
                    "        { \n" +
                    "            id: 'c1n7m4v9', cockpitId: 'vil-node-stage', name: 'Main Stage', value: [12, 50], symbol: 'rect', symbolSize: [20, 65], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-02', severity: 'Medium', description: 'Primary power redundancy failover alert' }]\n" +
                    "        },\n" +
                    "        { id: 'v8b2c4x1', cockpitId: 'vil-node-foh', name: 'FOH', value: [36, 50], symbol: 'rect', symbolSize: [15, 20], label: {position: 'bottom'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 'z5m1n8b3', cockpitId: 'vil-node-vw-n', name: 'Delay North', value: [40, 65], symbol: 'rect', symbolSize: [8, 25], itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 } },\n" +
                    "        { id: 'l9k2j4h8', cockpitId: 'vil-node-vw-s', name: 'Delay South', value: [40, 35], symbol: 'rect', symbolSize: [8, 25], label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 } },\n" +
                    "        { id: 'x9j4m2p1', cockpitId: 'vil-node-ob-van', name: 'OB Van Compound', value: [5, 65], symbol: 'rect', symbolSize: [25, 15], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'Outside Broadcast vehicles and satellite uplink.' }\n" +
                    "    ],\n" +
                    "    securityIT: [\n" +
                    "        { id: 'q3w6e9r2', cockpitId: 'vil-node-backstage', name: 'Backstage SOC', value: [5, 50], symbolSize: 30, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'a1b2c3d4', cockpitId: 'vil-node-drone', name: 'Drone Detection', value: [10, 80], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'RF Drone mitigation sensor.' },\n" +
                    "        { id: 'z9y8x7w6', cockpitId: 'vil-node-cctv-n', name: 'CCTV Mast North', value: [45, 75], symbol: 'pin', symbolSize: 25, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'PTZ Crowd surveillance camera.' }\n" +
                    "    ],\n" +
                    "    crowdIT: [\n" +
                    "        { \n" +
                    "            id: 't8y2u1i4', cockpitId: 'vil-node-fanzone', name: 'Main Fan Zone', value: [48, 50], symbolSize: 50, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-03', severity: 'High', description: 'Critical mass density detected in sector 4' }]\n" +
                    "        },\n" +
                    "        { id: 'o5p9a3s7', cockpitId: 'vil-node-golden', name: 'Golden Circle', value: [25, 50], symbolSize: 35, label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'm1n2b3v4', cockpitId: 'vil-node-merch', name: 'Merchandise Tent', value: [58, 70], symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'High foot-traffic POS systems.' },\n" +
                    "        { id: 'f5g6h7j8', cockpitId: 'vil-node-food', name: 'Food & Bev Plaza', value: [58, 30], symbolSize: 30, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Concessions and POS network.' }\n" +
                    "    ],\n" +
                    "    emergencyIT: [\n" +
                    "        { id: 'd2f6g8h1', cockpitId: 'vil-node-exit-n', name: 'Exit North', value: [45, 90], symbol: 'triangle', symbolSize: 25, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'j4k7l9z3', cockpitId: 'vil-node-exit-s', name: 'Exit South', value: [45, 10], symbol: 'triangle', symbolSize: 25, label: {position: 'bottom'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'e9r8t7y6', cockpitId: 'vil-node-firstaid', name: 'First Aid Tent', value: [55, 50], symbol: 'roundRect', symbolSize: [25, 25], itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 }, desc: 'Medical triage and emergency comms.' }\n" +
                    "    ],\n" +
                    "    wifiIT: [\n" +
                    "        { \n" +
                    "            id: 'x1c8v4b6', cockpitId: 'vil-wifi-pub', name: 'Public Free APs', value: [55, 50], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 2 }, purpose: 'Guest Internet', operator: 'City of Vienna IT', maxCapacity: '15,000 clients', frequency: '2.4GHz / 5GHz', securityZone: 'Tier 3 (Public)',\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-04', severity: 'Medium', description: 'Rogue AP detected spoofing SSID' }]\n" +
                    "        },\n" +
                    "        { id: 'n3m7q2w9', cockpitId: 'vil-wifi-prod', name: 'Production AP', value: [15, 65], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 }, purpose: 'Stage Control', operator: 'EBU Broadcast', maxCapacity: '500 clients', frequency: '5GHz DFS', securityZone: 'Tier 0 (Restricted)' },\n" +
                    "        { id: 'e6r1t8y4', cockpitId: 'vil-wifi-sec', name: 'Sec-Ops AP', value: [10, 35], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 2 }, purpose: 'CCTV & Scan Guns', operator: 'Event Security Ltd.', maxCapacity: '1,000 clients', frequency: '5GHz', securityZone: 'Tier 1' }\n" +
                    "    ]\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 3. ECHARTS CONFIGURATION\n" +
                    "// ==========================================\n" +
                    "const labelRichStyle = {\n" +
                    "    // PrimeNG Icons setup using hex \\ue922 (pi-exclamation-triangle)\n" +
                    "    riskHigh: { fontFamily: 'primeicons', fontSize: 18, color: '#e74c3c', padding: [0, 0, 0, 4] },\n" +
                    "    riskMed: { fontFamily: 'primeicons', fontSize: 18, color: '#f39c12', padding: [0, 0, 0, 4] }\n" +
                    "};\n" +
                    "\n" +
                    "const preventOverlapLayout = {\n" +
                    "    hideOverlap: false,\n" +
                    "    moveOverlap: 'shiftY' \n" +
                    "};\n" +
                    "\n" +
                    "const riskLabelFormatter = function(params) {\n" +
                    "    let baseName = params.name;\n" +
                    "    if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "        let hasHigh = params.data.risks.some(r => r.severity === 'High');\n" +
                    "        baseName += hasHigh ? '{riskHigh|\\ue922}' : '{riskMed|\\ue922}';\n" +
                    "    }\n" +
                    "    return baseName;\n" +
                    "};\n" +
                    "\n" +
                    "option = {\n" +
                    "    backgroundColor: 'transparent',\n" +
                    "    grid: { \n" +
                    "        top: 0, \n" +
                    "        bottom: 0, \n" +
                    "        left: 0, \n" +
                    "        right: 0, \n" +
                    "        containLabel: false \n" +
                    "    },\n" +
                    "    tooltip: {\n" +
                    "        trigger: 'item',\n" +
                    "        enterable: true, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.95)',\n" +
                    "        borderColor: '#bdc3c7',\n" +
                    "        textStyle: { color: '#333333' },\n" +
                    "        formatter: function (params) {\n" +
                    "            if (params.seriesType === 'scatter' && params.data.name) { \n" +
                    "                let extraInfo = '';\n" +
                    "                if (params.seriesName === 'Wi-Fi Networks') {\n" +
                    "                    extraInfo = `<strong>Purpose:</strong> ${params.data.purpose}<br/><strong>Operator:</strong> ${params.data.operator}<br/><strong>Capacity:</strong> ${params.data.maxCapacity}<br/><strong>Freq:</strong> ${params.data.frequency}<br/><strong>Zone:</strong> ${params.data.securityZone}<br/>`;\n" +
                    "                }\n" +
                    "                \n" +
                    "                let risksHtml = '';\n" +
                    "                if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "                    risksHtml = '<br/><strong style=\"color:#c0392b;\">Active Risks:</strong><ul style=\"margin: 5px 0; padding-left: 20px; font-size: 12px;\">';\n" +
                    "                    params.data.risks.forEach(r => {\n" +
                    "                        let rColor = r.severity === 'High' ? '#e74c3c' : '#f39c12';\n" +
                    "                        risksHtml += `<li style=\"color: ${rColor}\"><strong>[${r.severity}]</strong> ${r.description} <br/><a href=\"#\" onclick=\"window.onRiskAction('${r.cockpitId}'); return false;\" style=\"color:#2980b9; text-decoration:underline; font-weight:bold;\">Assess Mitigation</a></li>`;\n" +
                    "                    });\n" +
                    "                    risksHtml += '</ul>';\n" +
                    "                }\n" +
                    "\n" +
                    "                return `\n" +
                    "                    <div style=\"border-bottom: 2px solid ${params.borderColor || '#333'}; padding-bottom: 5px; margin-bottom: 5px;\">\n" +
                    "                        <strong style=\"color:#2c3e50; font-size: 16px;\">${params.data.name}</strong>\n" +
                    "                    </div>\n" +
                    "                    <strong>IT Domain:</strong> ${params.seriesName}<br/>\n" +
                    "                    ${params.data.desc ? `<em>${params.data.desc}</em><br/>` : ''}\n" +
                    "                    ${extraInfo}\n" +
                    "                    ${risksHtml}\n" +
                    "                `;\n" +
                    "            } else if (params.seriesType === 'lines' && params.data.name) { \n" +
                    "                return `<strong>Infrastructure Path:</strong><br/>${params.data.name}`;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    },\n" +
                    "    legend: { \n" +
                    "        show: true, \n" +
                    "        bottom: 20, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.8)',\n" +
                    "        borderRadius: 5,\n" +
                    "        padding: 10,\n" +
                    "        textStyle: { color: '#2c3e50', fontWeight: 'bold' },\n" +
                    "        data: ['Access Control IT', 'Broadcast & Media IT', 'Security & Surveillance', 'Crowd Management', 'Emergency Systems', 'Wi-Fi Networks']\n" +
                    "    },\n" +
                    "    dataZoom: [{ type: 'inside', xAxisIndex: 0, yAxisIndex: 0, filterMode: 'none' }],\n" +
                    "    xAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    yAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    series: [\n" +
                    "        {\n" +
                    "            type: 'scatter', coordinateSystem: 'cartesian2d', silent: true,\n" +
                    "            data: [ { id: 'vil-bg-a1', value: [0, 0], itemStyle: { opacity: 0 } }, { id: 'vil-bg-a2', value: [100, 100], itemStyle: { opacity: 0 } } ],\n" +
                    "            markArea: { silent: true, itemStyle: { borderWidth: 1, borderColor: '#dcdde1' }, label: { color: '#7f8c8d', fontWeight: 'bold', fontSize: 14, distance: 10 }, data: villageData.backgroundAreas }\n" +
                    "        },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#34495e', width: 4, type: 'solid' }, data: villageData.fences },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#e67e22', width: 3, type: 'dashed' }, data: villageData.mojoBarriers },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', lineStyle: { color: '#7f8c8d', width: 2, curveness: 0.1 }, data: villageData.paths },\n" +
                    "        { name: 'Access Control IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'right', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.accessIT },\n" +
                    "        { name: 'Broadcast & Media IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.broadcastIT },\n" +
                    "        { name: 'Security & Surveillance', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'left', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.securityIT },\n" +
                    "        { name: 'Crowd Management', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.crowdIT },\n" +
                    "        { name: 'Emergency Systems', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.emergencyIT },\n" +
                    "        { name: 'Wi-Fi Networks', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'bottom', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2980b9', textBorderColor: '#ffffff', textBorderWidth: 3, fontSize: 11 }, data: villageData.wifiIT }\n" +
                    "    ]\n" +
                    "};";
        } else if (StringUtils.equals(chartName, "v02")) {
            // Chart "v02" follows the same layout and rules as "v01": the 0 to 100 percent
            // coordinates, six series names shared with the legend and the Wi-Fi tooltip check,
            // and the 'High' versus any-other severity styling. It declares "const option", which
            // the final replace turns into a plain global assignment. Its paths series defaults to
            // curveness 0.2 instead of 0.1, and entries with their own lineStyle, such as the evac
            // paths at curveness 0, override that default. Path endpoints again repeat node
            // values. Magic Bridge runs from Rear Green Room at [66, 55] to Main Stage at [32,
            // 55], and Evac East from [52.5, 55] to Exit East at [75, 55]. Among the barriers, the
            // Outer Ring Fence and the Green Room Perimeter repeat their first point to close.
            // Stage Front Mojo is a single two-point segment, and Golden Circle Barrier is drawn
            // open on its x 38 side. Label positions per series differ from "v01", and individual
            // nodes override them with their own label position.
            sgvConfig = "// ==========================================\n" +
                    "// 1. GLOBAL RISK CLICK HANDLER\n" +
                    "// ==========================================\n" +
                    "window.onRiskAction = function(riskCockpitId) {\n" +
                    "    alert(\"Triggering mitigation workflow for Risk ID: \" + riskCockpitId);\n" +
                    "    console.log(\"Action triggered for risk:\", riskCockpitId);\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 2. EXTRACTED DATA MODEL (Stadthalle)\n" +
                    "// ==========================================\n" +
                    "const stadthalleData = {\n" +
                    "    backgroundAreas: [\n" +
                    "        [ { id: 'c9v2b5n1', cockpitId: 'st-bg-d', xAxis: 30, yAxis: 25, name: 'HALLE D', label: { position: 'insideTopLeft' }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 75, yAxis: 85 } ],\n" +
                    "        [ { id: 'x3z8l4k7', cockpitId: 'st-bg-f', xAxis: 75, yAxis: 30, name: 'HALLE F', label: { position: 'insideBottomRight' }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 95, yAxis: 60 } ],\n" +
                    "        [ { id: 'q6w1e9r4', cockpitId: 'st-bg-p', xAxis: 75, yAxis: 60, name: 'ROLAND-PLATZ', label: { position: 'insideTopRight' }, itemStyle: { color: '#ecefec' } }, { xAxis: 95, yAxis: 90 } ],\n" +
                    "        [ { id: 't2y5u8i3', cockpitId: 'st-bg-l', xAxis: 10, yAxis: 40, name: 'LOADING BAY', label: { position: 'inside', rotate: 90 }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 30, yAxis: 70 } ]\n" +
                    "    ],\n" +
                    "    fences: [\n" +
                    "        { id: 'st-fence-ext', cockpitId: 'st-fence-ext', coords: [ [5, 20], [98, 20], [98, 95], [5, 95], [5, 20] ], name: 'Outer Ring Fence' }\n" +
                    "    ],\n" +
                    "    mojoBarriers: [\n" +
                    "        { id: 'st-fence-mj-stg', cockpitId: 'st-fence-mj-stg', coords: [ [38, 30], [38, 80] ], name: 'Stage Front Mojo' },\n" +
                    "        { id: 'st-fence-mj-gc', cockpitId: 'st-fence-mj-gc', coords: [ [38, 38], [52, 38], [52, 72], [38, 72] ], name: 'Golden Circle Barrier' },\n" +
                    "        { id: 'st-fence-mj-gr', cockpitId: 'st-fence-mj-gr', coords: [ [60, 45], [72, 45], [72, 65], [60, 65], [60, 45] ], name: 'Green Room Perimeter' }\n" +
                    "    ],\n" +
                    "    paths: [\n" +
                    "        { id: 'st-path-01', cockpitId: 'st-path-01', coords: [[85, 80], [45, 55]], name: 'Scan -> Golden Circle' },\n" +
                    "        { id: 'st-path-02', cockpitId: 'st-path-02', coords: [[85, 80], [52.5, 75]], name: 'Scan -> North Audience' },\n" +
                    "        { id: 'st-path-03', cockpitId: 'st-path-03', coords: [[82, 45], [66, 55]], name: 'Press -> Green Room', lineStyle: { color: '#e67e22', type: 'dotted' } },\n" +
                    "        { id: 'st-path-bridge', cockpitId: 'st-path-bridge', coords: [[66, 55], [32, 55]], name: 'Magic Bridge', lineStyle: { color: '#e67e22', width: 4, type: 'dashed', curveness: 0 } },\n" +
                    "        { id: 'st-path-em-e', cockpitId: 'st-path-em-e', coords: [[52.5, 55], [75, 55]], name: 'Evac East', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'st-path-em-n', cockpitId: 'st-path-em-n', coords: [[52.5, 75], [52.5, 85]], name: 'Evac North', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'st-path-em-s', cockpitId: 'st-path-em-s', coords: [[52.5, 35], [52.5, 25]], name: 'Evac South', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } }\n" +
                    "    ],\n" +
                    "    accessIT: [\n" +
                    "        { id: 'g1h5j8k2', cockpitId: 'st-node-tkt-main', name: 'Plaza Checkpoint', value: [85, 80], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } },\n" +
                    "        { id: 'l3z6x9c4', cockpitId: 'st-node-tkt-vip', name: 'VIP Entry', value: [60, 25], symbol: 'roundRect', symbolSize: [30, 20], label: {position: 'bottom'}, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } },\n" +
                    "        { id: 'y4x3w2v1', cockpitId: 'st-node-accred', name: 'Accreditation Center', value: [90, 70], symbol: 'roundRect', symbolSize: [25, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Badge printing and background checks.' }\n" +
                    "    ],\n" +
                    "    broadcastIT: [\n" +
                    "        { \n" +
                    "            id: 'v7b1n4m8', cockpitId: 'st-node-stg', name: 'Main Stage', value: [32, 55], symbol: 'rect', symbolSize: [20, 54], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-01', severity: 'High', description: 'Video Wall Signal Latency > 100ms' }]\n" +
                    "        },\n" +
                    "        { id: 'q2w5e8r3', cockpitId: 'st-node-foh', name: 'FOH', value: [53, 38], symbol: 'rect', symbolSize: [20, 15], label: {position: 'bottom'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 't6y9u1i4', cockpitId: 'st-node-press', name: 'Press Centre', value: [82, 45], symbolSize: 40, label: {position: 'right'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 'p0o9i8u7', cockpitId: 'st-node-ob', name: 'OB Van Compound', value: [15, 50], symbol: 'rect', symbolSize: [25, 20], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'International broadcast feeds & satellite trucks.' }\n" +
                    "    ],\n" +
                    "    securityIT: [\n" +
                    "        { \n" +
                    "            id: 'o7p2a5s8', cockpitId: 'st-node-grn', name: 'Rear Green Room', value: [66, 55], symbol: 'roundRect', symbolSize: [25, 40], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-02', severity: 'Medium', description: 'Unauthorized access attempt logged' }]\n" +
                    "        },\n" +
                    "        { id: 'd1f4g7h9', cockpitId: 'st-node-bs', name: 'Loading Dock SOC', value: [20, 55], symbolSize: 30, label: {position: 'left'}, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'j3k6l8z2', cockpitId: 'st-node-bub', name: 'Delegation Bubble', value: [30, 25], symbolSize: 30, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'k5j4h3g2', cockpitId: 'st-node-pyro', name: 'Pyrotechnics Bunker', value: [25, 70], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'Secure storage for stage explosives.' },\n" +
                    "        { id: 'm6n7b8v9', cockpitId: 'st-node-k9', name: 'K9 Patrol Staging', value: [15, 30], symbolSize: 20, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'Explosive detection dog units.' }\n" +
                    "    ],\n" +
                    "    crowdIT: [\n" +
                    "        { id: 'x5c9v1b4', cockpitId: 'st-node-gc', name: 'Golden Circle', value: [45, 55], symbolSize: 45, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'n8m2q5w7', cockpitId: 'st-node-aud-n', name: 'North Grandstand', value: [52.5, 75], symbolSize: 40, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'e1r4t9y6', cockpitId: 'st-node-aud-s', name: 'South Grandstand', value: [52.5, 35], symbolSize: 40, label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'c2x3z4a5', cockpitId: 'st-node-merch', name: 'Arena Merch Stand', value: [80, 80], symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Official merchandise and POS.' }\n" +
                    "    ],\n" +
                    "    emergencyIT: [\n" +
                    "        { id: 'u3i7o1p8', cockpitId: 'st-node-ex-n', name: 'Exit North', value: [52.5, 85], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'a6s9d2f5', cockpitId: 'st-node-ex-s', name: 'Exit South', value: [52.5, 25], symbol: 'triangle', symbolSize: 20, label: {position: 'bottom'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { \n" +
                    "            id: 'g4h8j1k7', cockpitId: 'st-node-ex-e', name: 'Exit East', value: [75, 55], symbol: 'triangle', symbolSize: 20, label: {position: 'right'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-03', severity: 'High', description: 'Fire exit door sensor offline' }]\n" +
                    "        },\n" +
                    "        { id: 'l9k8j7h6', cockpitId: 'st-node-med', name: 'Medical Center', value: [75, 45], symbol: 'roundRect', symbolSize: [20, 20], itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 }, desc: 'Primary first aid and triage.' }\n" +
                    "    ],\n" +
                    "    wifiIT: [\n" +
                    "        { id: 'l2z5x7c9', cockpitId: 'st-wifi-arena', name: 'Arena Public APs', value: [52.5, 65], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 2 }, purpose: 'Audience Internet', operator: 'Stadthalle Venue IT', maxCapacity: '10,000 clients', frequency: '2.4GHz / 5GHz', securityZone: 'Tier 2 (Arena)' },\n" +
                    "        { id: 'v4b8n1m3', cockpitId: 'st-wifi-press', name: 'Press/Media AP', value: [86, 40], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 }, purpose: 'High-speed Uploads', operator: 'EBU Broadcast', maxCapacity: '2,000 clients', frequency: '5GHz / Wi-Fi 6', securityZone: 'Tier 1 (Press)' },\n" +
                    "        { id: 'q5w9e2r6', cockpitId: 'st-wifi-del', name: 'Delegation AP', value: [30, 20], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 2 }, purpose: 'Artist & Crew Comms', operator: 'Event Production IT', maxCapacity: '500 clients', frequency: '5GHz strictly controlled', securityZone: 'Tier 0 (Restricted)' }\n" +
                    "    ]\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 3. ECHARTS CONFIGURATION\n" +
                    "// ==========================================\n" +
                    "const labelRichStyle = {\n" +
                    "    riskHigh: { fontFamily: 'primeicons', fontSize: 18, color: '#e74c3c', padding: [0, 0, 0, 4] },\n" +
                    "    riskMed: { fontFamily: 'primeicons', fontSize: 18, color: '#f39c12', padding: [0, 0, 0, 4] }\n" +
                    "};\n" +
                    "\n" +
                    "const preventOverlapLayout = {\n" +
                    "    hideOverlap: false,\n" +
                    "    moveOverlap: 'shiftY'\n" +
                    "};\n" +
                    "\n" +
                    "const riskLabelFormatter = function(params) {\n" +
                    "    let baseName = params.name;\n" +
                    "    if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "        let hasHigh = params.data.risks.some(r => r.severity === 'High');\n" +
                    "        baseName += hasHigh ? '{riskHigh|\\ue922}' : '{riskMed|\\ue922}';\n" +
                    "    }\n" +
                    "    return baseName;\n" +
                    "};\n" +
                    "\n" +
                    "const option = {\n" +
                    "    backgroundColor: 'transparent',\n" +
                    "    c365params: {\n" +
                    "     dragdrop: true\n" +
                    "    },\n" +
                    "    grid: { \n" +
                    "        top: 0, \n" +
                    "        bottom: 0, \n" +
                    "        left: 0, \n" +
                    "        right: 0, \n" +
                    "        containLabel: false \n" +
                    "    },\n" +
                    "    tooltip: {\n" +
                    "        trigger: 'item',\n" +
                    "        enterable: true,\n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.95)',\n" +
                    "        borderColor: '#bdc3c7',\n" +
                    "        textStyle: { color: '#333333' },\n" +
                    "        formatter: function (params) {\n" +
                    "            if (params.seriesType === 'scatter' && params.data.name) { \n" +
                    "                let extraInfo = '';\n" +
                    "                if (params.seriesName === 'Wi-Fi Networks') {\n" +
                    "                    extraInfo = `<strong>Purpose:</strong> ${params.data.purpose}<br/><strong>Operator:</strong> ${params.data.operator}<br/><strong>Capacity:</strong> ${params.data.maxCapacity}<br/><strong>Freq:</strong> ${params.data.frequency}<br/><strong>Zone:</strong> ${params.data.securityZone}<br/>`;\n" +
                    "                }\n" +
                    "\n" +
                    "                let risksHtml = '';\n" +
                    "                if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "                    risksHtml = '<br/><strong style=\"color:#c0392b;\">Active Risks:</strong><ul style=\"margin: 5px 0; padding-left: 20px; font-size: 12px;\">';\n" +
                    "                    params.data.risks.forEach(r => {\n" +
                    "                        let rColor = r.severity === 'High' ? '#e74c3c' : '#f39c12';\n" +
                    "                        risksHtml += `<li style=\"color: ${rColor}\"><strong>[${r.severity}]</strong> ${r.description} <br/><a href=\"#\" onclick=\"window.onRiskAction('${r.cockpitId}'); return false;\" style=\"color:#2980b9; text-decoration:underline; font-weight:bold;\">Assess Mitigation</a></li>`;\n" +
                    "                    });\n" +
                    "                    risksHtml += '</ul>';\n" +
                    "                }\n" +
                    "\n" +
                    "                return `\n" +
                    "                    <div style=\"border-bottom: 2px solid ${params.borderColor || '#333'}; padding-bottom: 5px; margin-bottom: 5px;\">\n" +
                    "                        <strong style=\"color:#2c3e50; font-size: 16px;\">${params.data.name}</strong>\n" +
                    "                    </div>\n" +
                    "                    <strong>IT Domain:</strong> ${params.seriesName}<br/>\n" +
                    "                    ${params.data.desc ? `<em>${params.data.desc}</em><br/>` : ''}\n" +
                    "                    ${extraInfo}\n" +
                    "                    ${risksHtml}\n" +
                    "                `;\n" +
                    "            } else if (params.seriesType === 'lines' && params.data.name) { \n" +
                    "                return `<strong>Infrastructure Path:</strong><br/>${params.data.name}`;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    },\n" +
                    "    legend: { \n" +
                    "        show: true, \n" +
                    "        bottom: 20, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.8)',\n" +
                    "        borderRadius: 5,\n" +
                    "        padding: 10,\n" +
                    "        textStyle: { color: '#2c3e50', fontWeight: 'bold' },\n" +
                    "        data: ['Access Control IT', 'Broadcast & Media IT', 'Security & Surveillance', 'Crowd Management', 'Emergency Systems', 'Wi-Fi Networks'] \n" +
                    "    },\n" +
                    "    dataZoom: [{ type: 'inside', xAxisIndex: 0, yAxisIndex: 0, filterMode: 'none' }],\n" +
                    "    xAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    yAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    series: [\n" +
                    "        { type: 'scatter', coordinateSystem: 'cartesian2d', silent: true, data: [ { id: 'u4i9o2p5', value: [0, 0], itemStyle: { opacity: 0 } }, { id: 'a7s3d6f8', value: [100, 100], itemStyle: { opacity: 0 } } ], markArea: { silent: true, itemStyle: { borderWidth: 1, borderColor: '#dcdde1' }, label: { color: '#7f8c8d', fontWeight: 'bold', fontSize: 14, distance: 10 }, data: stadthalleData.backgroundAreas } },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#34495e', width: 4, type: 'solid' }, data: stadthalleData.fences },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#e67e22', width: 3, type: 'dashed' }, data: stadthalleData.mojoBarriers },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', lineStyle: { color: '#7f8c8d', width: 2, curveness: 0.2 }, data: stadthalleData.paths },\n" +
                    "        \n" +
                    "        { name: 'Access Control IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.accessIT },\n" +
                    "        { name: 'Broadcast & Media IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'left', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.broadcastIT },\n" +
                    "        { name: 'Security & Surveillance', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'right', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.securityIT },\n" +
                    "        { name: 'Crowd Management', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.crowdIT },\n" +
                    "        { name: 'Emergency Systems', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.emergencyIT },\n" +
                    "        { name: 'Wi-Fi Networks', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'bottom', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2980b9', textBorderColor: '#ffffff', textBorderWidth: 3, fontSize: 11 }, data: stadthalleData.wifiIT }\n" +
                    "    ]\n" +
                    "};";
        }

        // The chart host expects a global "option" assignment
        return sgvConfig.replace("const option","option");
    }
}
