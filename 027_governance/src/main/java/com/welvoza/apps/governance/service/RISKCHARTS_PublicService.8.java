package com.welvoza.apps.governance.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.governance.model.SankeyNode;
import com.welvoza.apps.governance.model.SankeyNodeList;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under this explicit bean name rather than the derived class name, so anything that
 * resolves the service by name depends on this exact string.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase{

    /**
     * Used only to build the placeholder returned when there are no bow-tie nodes.
     */
    @Autowired
    private ICHARTS_PublicService charts_PublicService;

    /**
     * Builds the chart text for the risk topology view. key and result are passed unchanged to
     * bowTieData, and its outcome only decides which of two texts comes back: the bilingual
     * placeholder from the charts service when there are no nodes, otherwise the fixed ECharts
     * script below.
     */
    public String topology(final String key, final Object result){
        // The pair carries the node list on the left and the link list on the right.
        Pair<List<SankeyNode>, SankeyNodeList> bowTieResult =  bowTieData(key, result);
        // getKey() on a commons-lang3 Pair returns the left element, the same value as getLeft().
        List<SankeyNode> nodesList = bowTieResult.getKey();
        SankeyNodeList linksList = bowTieResult.getRight();
        // Only the node list decides the branch, so a result with links but no nodes still gets
        // the placeholder.
        if(nodesList.isEmpty()) {
            // The doubled backslash puts a literal backslash followed by n into each message, not
            // a newline character, so the escape is still there when the text is placed inside a
            // JSON or script string. The German and English texts are passed as a pair and should
            // be kept in step.
            String json = charts_PublicService.getFallbackJson("Für die Bow-Tie Analyse sind noch keine Daten vorhanden.\\nBitte erfassen Sie Ursachen, Ereignisse und Auswirkungen.",
                    "The bow-tie analysis does not yet contain any data.\\nPlease create Causes, Events and Impacts.",
                    null);
            return json;
        }else{
            String json = "import { EChartsOption } from 'echarts';\n" +
                    "\n" +
                    "// --- 1. ICONS ---\n" +
                    "const icons = {\n" +
                    "  facility: 'path://M12,7V3H2V21H22V7H12M6,19H4V17H6V19M6,15H4V13H6V15M6,11H4V9H6V11M6,7H4V5H6V7M10,19H8V17H10V19M10,15H8V13H10V15M10,11H8V9H10V11M10,7H8V5H10V7M20,19H12V17H14V15H12V13H14V11H12V9H20V19M18,11H16V13H18V11M18,15H16V17H18V15Z',\n" +
                    "  zone: 'path://M12,2A10,10 0 0,0 2,12A10,10 0 0,0 12,22A10,10 0 0,0 22,12A10,10 0 0,0 12,2M12,4A8,8 0 0,1 20,12A8,8 0 0,1 12,20A8,8 0 0,1 4,12A8,8 0 0,1 12,4M12,6A6,6 0 0,0 6,12A6,6 0 0,0 12,18A6,6 0 0,0 18,12A6,6 0 0,0 12,6M12,8A4,4 0 0,1 16,12A4,4 0 0,1 12,16A4,4 0 0,1 8,12A4,4 0 0,1 12,8Z',\n" +
                    "  wifi: 'path://M12,21L15.6,16.2C14.6,15.45 13.35,15 12,15C10.65,15 9.4,15.45 8.4,16.2L12,21M12,3C7.95,3 4.21,4.34 1.2,6.6L3,9C5.5,7.12 8.62,6 12,6C15.38,6 18.5,7.12 21,9L22.8,6.6C19.79,4.34 16.05,3 12,3M12,9C9.3,9 6.81,9.89 4.8,11.4L6.6,13.8C8.1,12.67 9.97,12 12,12C14.03,12 15.9,12.67 17.4,13.8L19.2,11.4C17.19,9.89 14.7,9 12,9Z',\n" +
                    "  pyro: 'path://M17.66 11.2C17.43 10.9 17.15 10.64 16.89 10.38C16.22 9.78 15.46 9.35 14.82 8.72C13.33 7.26 13 4.85 13.95 3C13 3.23 12.16 3.75 11.46 4.32C8.92 6.4 7.92 10.07 9.12 13.22C9.16 13.32 9.2 13.44 9.2 13.56C9.2 13.81 9 14 8.75 14.03C8.5 14.05 8.27 13.9 8.16 13.67C7.57 12.39 7.5 10.91 7.89 9.55C7.29 10.42 6.85 11.43 6.64 12.47C6.08 15.22 7.19 18.15 9.5 19.95C11.53 21.53 14.42 21.6 16.54 20.08C18.66 18.57 19.46 15.82 18.39 13.43C18.21 12.64 17.97 11.89 17.66 11.2Z',\n" +
                    "  camera: 'path://M4,4H20A2,2 0 0,1 22,6V18A2,2 0 0,1 20,20H4A2,2 0 0,1 2,18V6A2,2 0 0,1 4,4M4,6V18H20V6H4M12,11A3,3 0 0,0 9,14A3,3 0 0,0 12,17A3,3 0 0,0 15,14A3,3 0 0,0 12,11Z',\n" +
                    "  ticket: 'path://M13,3H18A3,3 0 0,1 21,6V18A3,3 0 0,1 18,21H13A3,3 0 0,1 10,18V16A2,2 0 0,0 8,14A2,2 0 0,0 6,16V18A3,3 0 0,1 3,21H13M13,5H6V7H13V5M13,9H6V11H13V9M18,9H16V11H18V9Z',\n" +
                    "  server: 'path://M12,2A10,10 0 0,0 2,12A10,10 0 0,0 12,22A10,10 0 0,0 22,12A10,10 0 0,0 12,2M12,4A8,8 0 0,1 20,12A8,8 0 0,1 12,20A8,8 0 0,1 4,12A8,8 0 0,1 12,4M11,7V17H13V7H11Z',\n" +
                    "  internet: 'path://M12,2C6.48,2 2,6.48 2,12C2,17.52 6.48,22 12,22C17.52,22 22,17.52 22,12C22,6.48 17.52,2 12,2M12,20C7.59,20 4,16.41 4,12C4,7.59 7.59,4 12,4C16.41,4 20,7.59 20,12C20,16.41 16.41,20 12,20M11,7H13V9H11V7M11,11H13V17H11V11Z',\n" +
                    "  dish: 'path://M5.54,6.54L9.08,10.08C10,9.2 11,8.73 12,8.73C13.06,8.73 14,9.2 14.92,10.08L18.46,6.54C16.63,4.8 14.39,3.82 12,3.82C9.6,3.82 7.37,4.8 5.54,6.54M2,3L5.54,6.54C7.37,4.8 9.6,3.82 12,3.82C14.39,3.82 16.63,4.8 18.46,6.54L22,3C19.29,0.38 15.75,-1 12,-1C8.25,-1 4.71,0.38 2,3M12,12C10.9,12 10,12.9 10,14C10,15.11 10.9,16 12,16C13.11,16 14,15.11 14,14C14,12.9 13.11,12 12,12M7,14L8.5,18H15.5L17,14L15.5,23H8.5L7,14Z',\n" +
                    "  badge: 'path://M17,3h-4.18C12.4,1.84,11.3,1,10,1S7.6,1.84,7.18,3H3v18h14V3z M10,2.75c0.41,0,0.75,0.34,0.75,0.75S10.41,4.25,10,4.25s-0.75-0.34-0.75-0.75S9.59,2.75,10,2.75z M15,19H5V5h10V19z M10,7c-1.66,0-3,1.34-3,3s1.34,3,3,3s3-1.34,3-3S11.66,7,10,7z M10,11.5c-0.83,0-1.5-0.67-1.5-1.5s0.67-1.5,1.5-1.5s1.5,0.67,1.5,1.5S10.83,11.5,10,11.5z M13,15H7v-1h6V15z'\n" +
                    "};\n" +
                    "\n" +
                    "const theme = {\n" +
                    "  facility: '#2f4554', entrance: '#fac858', stage: '#ee6666', audience: '#91cc75',\n" +
                    "  backstage: '#c4ccd3', vip: '#73c0de', press: '#5470c6', broadcast: '#3ba272',\n" +
                    "  business: '#8a2be2', internet: '#000000', text: '#333'\n" +
                    "};\n" +
                    "\n" +
                    "// --- 2. CATEGORY EXTRACTION ---\n" +
                    "// Order corresponds to 'category' index in the Node objects below\n" +
                    "const categories = [\n" +
                    "  { name: 'Facility', itemStyle: { color: theme.facility } },    // Index 0\n" +
                    "  { name: 'Entrance', itemStyle: { color: theme.entrance } },    // Index 1\n" +
                    "  { name: 'Stage', itemStyle: { color: theme.stage } },          // Index 2\n" +
                    "  { name: 'Audience', itemStyle: { color: theme.audience } },    // Index 3\n" +
                    "  { name: 'VIP', itemStyle: { color: theme.vip } },              // Index 4\n" +
                    "  { name: 'Press', itemStyle: { color: theme.press } },          // Index 5\n" +
                    "  { name: 'Broadcast', itemStyle: { color: theme.broadcast } },  // Index 6\n" +
                    "  { name: 'Business Services', itemStyle: { color: theme.business } }, // Index 7\n" +
                    "  { name: 'Backstage', itemStyle: { color: theme.backstage } }   // Index 8\n" +
                    "];\n" +
                    "\n" +
                    "// Helper for Severity Shadows\n" +
                    "const getSeverityStyle = (severity?: 'warn' | 'danger') => {\n" +
                    "  if (severity === 'danger') return { shadowColor: '#ff4d4f', shadowBlur: 20 };\n" +
                    "  if (severity === 'warn') return { shadowColor: '#fadb14', shadowBlur: 20 };\n" +
                    "  return {};\n" +
                    "};\n" +
                    "\n" +
                    "// --- 3. NODES ---\n" +
                    "const nodes = [\n" +
                    "  // Facility Root\n" +
                    "  { id: 'FACILITY-MAIN', name: 'Wembley Stadium', category: 0, symbol: icons.facility, symbolSize: 50, itemStyle: { color: theme.facility }, fixed: false },\n" +
                    "\n" +
                    "  // Business Services\n" +
                    "  { id: 'BS-ACCRED', name: 'Accreditation System', category: 7, symbol: icons.badge, symbolSize: 40, itemStyle: { color: theme.business }, status: 'green', statusText: 'Online' },\n" +
                    "  { id: 'SRV-TICKET', name: 'Ticket Server', category: 7, symbol: icons.server, symbolSize: 40, itemStyle: { color: theme.business }, status: 'yellow', statusText: 'High Load' },\n" +
                    "  { id: 'SRV-STREAM', name: 'LIVE STREAM', category: 6, groupName: 'Broadcast', symbol: 'roundRect', symbolSize: [100, 35], itemStyle: { color: '#2a9d8f' }, status: 'green', statusText: 'Streaming' },\n" +
                    "  { id: 'SRV-PYRO', name: 'Pyrotechnics', category: 2, groupName: 'Stage', symbol: icons.pyro, symbolSize: 40, itemStyle: { color: theme.stage }, status: 'red', statusText: 'Safety Error' },\n" +
                    "\n" +
                    "  // Zones (With Severity)\n" +
                    "  { id: 'Z-ENT', name: 'Entrance Zone', category: 1, groupName: 'Entrance', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.entrance, ...getSeverityStyle('warn') }, severity: 'warn' },\n" +
                    "  { id: 'Z-STG', name: 'Main Stage', category: 2, groupName: 'Stage', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.stage, ...getSeverityStyle('danger') }, severity: 'danger' },\n" +
                    "  { id: 'Z-AUD', name: 'Audience Pit', category: 3, groupName: 'Audience', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.audience } },\n" +
                    "  { id: 'Z-VIP', name: 'VIP Lounge', category: 4, groupName: 'VIP', symbol: icons.zone, symbolSize: 40, itemStyle: { color: theme.vip } },\n" +
                    "  { id: 'Z-PRS', name: 'Press Room', category: 5, groupName: 'Press', symbol: icons.zone, symbolSize: 40, itemStyle: { color: theme.press } },\n" +
                    "  { id: 'Z-BACK', name: 'Backstage', category: 8, groupName: 'Backstage', symbol: icons.zone, symbolSize: 45, itemStyle: { color: theme.backstage } },\n" +
                    "  { id: 'Z-BRD', name: 'Broadcast Unit', category: 6, groupName: 'Broadcast', symbol: icons.dish, symbolSize: 80, itemStyle: { color: theme.broadcast } },\n" +
                    "\n" +
                    "  // Assets\n" +
                    "  { id: 'SCAN-01', name: 'Ticket Scanner A', category: 1, groupName: 'Entrance', symbol: icons.ticket, symbolSize: 30 },\n" +
                    "  { id: 'PYRO-CTRL', name: 'Pyro Controller', category: 2, groupName: 'Stage', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'CAM-MAIN', name: 'Main Camera', category: 2, groupName: 'Stage', symbol: icons.camera, symbolSize: 30 },\n" +
                    "  { id: 'AP-PUB', name: 'Public Wifi AP', category: 3, groupName: 'Audience', symbol: icons.wifi, symbolSize: 40 },\n" +
                    "  { id: 'AP-VIP', name: 'VIP AP', category: 4, groupName: 'VIP', symbol: icons.wifi, symbolSize: 30 },\n" +
                    "  { id: 'AP-PRS', name: 'Press Gateway', category: 5, groupName: 'Press', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'SRV-CATERING', name: 'Catering Ops', category: 8, groupName: 'Backstage', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'MIXER', name: 'Video Mixer', category: 6, groupName: 'Broadcast', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'NET-WWW', name: 'INTERNET', category: 7, symbol: icons.internet, symbolSize: 50, itemStyle: { color: theme.internet } },\n" +
                    "];\n" +
                    "\n" +
                    "// --- 4. LINKS ---\n" +
                    "const links = [\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-ENT', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-STG', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-AUD', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-VIP', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-PRS', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-BACK', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  \n" +
                    "  { source: 'Z-ENT', target: 'SCAN-01' },\n" +
                    "  { source: 'Z-STG', target: 'PYRO-CTRL' },\n" +
                    "  { source: 'Z-STG', target: 'CAM-MAIN' },\n" +
                    "  { source: 'Z-STG', target: 'SRV-PYRO' },\n" +
                    "  { source: 'Z-AUD', target: 'AP-PUB' },\n" +
                    "  { source: 'Z-VIP', target: 'AP-VIP' },\n" +
                    "  { source: 'Z-PRS', target: 'AP-PRS' },\n" +
                    "  { source: 'Z-BACK', target: 'SRV-CATERING' },\n" +
                    "  { source: 'Z-BRD', target: 'MIXER' },\n" +
                    "  { source: 'Z-BRD', target: 'SRV-STREAM' },\n" +
                    "  \n" +
                    "  { source: 'SCAN-01', target: 'AP-PUB', lineStyle: { type: 'dotted', color: theme.business, width: 2 } },\n" +
                    "  { source: 'AP-PUB', target: 'NET-WWW', lineStyle: { type: 'solid', color: theme.internet, width: 2 } },\n" +
                    "  { source: 'NET-WWW', target: 'SRV-TICKET', lineStyle: { type: 'solid', color: theme.internet, width: 2 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-ENT', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-VIP', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-PRS', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-BACK', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'PYRO-CTRL', target: 'SRV-PYRO', lineStyle: { type: 'dashed' } },\n" +
                    "  { source: 'CAM-MAIN', target: 'MIXER', lineStyle: { type: 'dashed', color: '#333', width: 2 } },\n" +
                    "  { source: 'MIXER', target: 'SRV-STREAM', lineStyle: { type: 'dashed', color: '#333', width: 2 } }\n" +
                    "];\n" +
                    "\n" +
                    "// --- 5. CONFIGURATION ---\n" +
                    "option = {\n" +
                    "  backgroundColor: '#f8f9fa',\n" +
                    "  // Title removed\n" +
                    "  tooltip: {\n" +
                    "    trigger: 'item',\n" +
                    "    enterable: true,\n" +
                    "    formatter: (params: any) => {\n" +
                    "      // 1. Edge Tooltip\n" +
                    "      if (params.dataType === 'edge') {\n" +
                    "        return `\n" +
                    "          <div style=\"font-size:12px; color:#555;\">\n" +
                    "            <b>Connection:</b><br/>\n" +
                    "            ${params.data.source} → ${params.data.target}\n" +
                    "          </div>\n" +
                    "        `;\n" +
                    "      }\n" +
                    "      \n" +
                    "      // 2. Node Tooltip\n" +
                    "      if (params.dataType === 'node') {\n" +
                    "        const d = params.data;\n" +
                    "        let html = `\n" +
                    "          <div style=\"padding: 5px; min-width: 180px;\">\n" +
                    "            <div style=\"font-weight:bold; border-bottom:1px solid #ddd; margin-bottom:5px; padding-bottom:3px;\">\n" +
                    "              ${d.name}\n" +
                    "            </div>\n" +
                    "            <div style=\"font-size:12px; color:#555; margin-bottom:5px;\">\n" +
                    "              Type: <b>${d.groupName || 'Infrastructure'}</b><br/>\n" +
                    "              Status: <b style=\"color:${d.status === 'red' || d.severity === 'danger' ? 'red' : d.status === 'yellow' || d.severity === 'warn' ? 'orange' : 'green'}\">\n" +
                    "                ${d.statusText || (d.severity ? d.severity.toUpperCase() : 'Active')}\n" +
                    "              </b>\n" +
                    "            </div>\n" +
                    "        `;\n" +
                    "\n" +
                    "        const upstream = links\n" +
                    "          .filter(l => l.target === d.id)\n" +
                    "          .map(l => { const src = nodes.find(n => n.id === l.source); return src ? src.name : l.source; });\n" +
                    "\n" +
                    "        if (upstream.length > 0) {\n" +
                    "          html += `<div style=\"margin-top:8px; border-top:1px dashed #eee; padding-top:4px;\">\n" +
                    "              <span style=\"font-size:11px; font-weight:bold; color:#777;\">Connected From:</span>\n" +
                    "              <ul style=\"margin:2px 0 0 15px; padding:0; font-size:11px; color:#444;\">`;\n" +
                    "          upstream.slice(0, 5).forEach(name => html += `<li>${name}</li>`);\n" +
                    "          if (upstream.length > 5) html += `<li>...${upstream.length - 5} more</li>`;\n" +
                    "          html += `</ul></div>`;\n" +
                    "        }\n" +
                    "\n" +
                    "        const downstream = links\n" +
                    "          .filter(l => l.source === d.id)\n" +
                    "          .map(l => { const tgt = nodes.find(n => n.id === l.target); return tgt ? tgt.name : l.target; });\n" +
                    "\n" +
                    "        if (downstream.length > 0) {\n" +
                    "          html += `<div style=\"margin-top:8px; border-top:1px dashed #eee; padding-top:4px;\">\n" +
                    "              <span style=\"font-size:11px; font-weight:bold; color:#777;\">Connects To:</span>\n" +
                    "              <ul style=\"margin:2px 0 0 15px; padding:0; font-size:11px; color:#444;\">`;\n" +
                    "          downstream.slice(0, 5).forEach(name => html += `<li>${name}</li>`);\n" +
                    "          if (downstream.length > 5) html += `<li>...${downstream.length - 5} more</li>`;\n" +
                    "          html += `</ul></div>`;\n" +
                    "        }\n" +
                    "        html += `</div>`;\n" +
                    "        return html;\n" +
                    "      }\n" +
                    "      return '';\n" +
                    "    }\n" +
                    "  },\n" +
                    "  \n" +
                    "  // DYNAMIC LEGEND ASSEMBLY\n" +
                    "  legend: {\n" +
                    "    data: categories.map(c => c.name), // Dynamically extracted from categories array\n" +
                    "    bottom: 20,\n" +
                    "    type: 'scroll'\n" +
                    "  },\n" +
                    "  \n" +
                    "  series: [\n" +
                    "    {\n" +
                    "      type: 'graph',\n" +
                    "      layout: 'force',\n" +
                    "      force: {\n" +
                    "        layoutAnimation: true,\n" +
                    "        repulsion: 1200,\n" +
                    "        gravity: 0.1,\n" +
                    "        edgeLength: [50, 150],\n" +
                    "        friction: 0.6\n" +
                    "      },\n" +
                    "      roam: true,\n" +
                    "      draggable: true,\n" +
                    "      \n" +
                    "      label: {\n" +
                    "        show: true,\n" +
                    "        position: 'bottom',\n" +
                    "        color: '#333',\n" +
                    "        fontSize: 10,\n" +
                    "        formatter: (params: any) => {\n" +
                    "           if (params.data.status) {\n" +
                    "             return `{${params.data.status}Dot|●} ${params.name}`; \n" +
                    "           }\n" +
                    "           return params.name;\n" +
                    "        },\n" +
                    "        rich: {\n" +
                    "          greenDot: { color: '#52c41a', fontSize: 12 },\n" +
                    "          yellowDot: { color: '#fadb14', fontSize: 12 },\n" +
                    "          redDot: { color: '#ff4d4f', fontSize: 12 }\n" +
                    "        }\n" +
                    "      },\n" +
                    "\n" +
                    "      categories: categories, // Dynamically assigned\n" +
                    "      data: nodes,\n" +
                    "      links: links,\n" +
                    "\n" +
                    "      lineStyle: { opacity: 0.8, width: 1, curveness: 0.1 }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "};";
            return json;
        }
    }

}
