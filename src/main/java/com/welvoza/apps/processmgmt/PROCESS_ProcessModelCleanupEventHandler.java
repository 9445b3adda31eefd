/*
 * Cleans the BPMN XML of a process model whenever a process model cleanup event is published. The
 * handler accepts only events whose source is a PROCESS_ProcessModel. It walks the stored XML line
 * by line, drops every line holding a self-closing data input or output association, and writes
 * the remaining text back to the same model inside the transaction. If the XML is blank, it logs a
 * warning instead and stores an empty string.
 */
package com.welvoza.apps.processmgmt;

import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.event.module_1_1.process.process_processmodelcleanupevent.PROCESS_ProcessModelCleanupEventEvent;

import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;

@Controller("process_ProcessModelCleanupEventHandler")
@Transactional
public class PROCESS_ProcessModelCleanupEventHandler implements ApplicationListener<PROCESS_ProcessModelCleanupEventEvent>  {

    private final static Logger LOGGER = LoggerFactory.getLogger(PROCESS_ProcessModelCleanupEventHandler.class);

    @Override
    public void onApplicationEvent(PROCESS_ProcessModelCleanupEventEvent event) {

        // Events without a source, or with a source of another type, leave everything untouched.
        // This includes the model's XML, which is written only further down.
        if( null == event.getSource() || !(event.getSource() instanceof PROCESS_ProcessModel)) {
            return;
        }

        PROCESS_ProcessModel model = (PROCESS_ProcessModel) event.getSource();
        String processModelXml = model.getBpmn_xml();
        StringBuilder processModelXmlPure = new StringBuilder();

        if( StringUtils.isNotBlank( processModelXml ) ) {
            // drop lines that only hold empty data associations
            Scanner scanner = new Scanner( processModelXml );
            while(scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Matching is by substring, so any line containing one of these tags is dropped as
                // a whole.
                // a modeler writes them with an id as well: <dataInputAssociation id="..." />
                if( line.matches( ".*<data(Input|Output)Association( id=\"[^\"]*\")?\\s*/>.*" ) ) {
					continue;
				}

				// Scanner.nextLine strips the line terminator, so each kept line gets a single
				// "\n" back. The result therefore always ends with a newline, and "\r\n" endings
				// turn into "\n".
				processModelXmlPure.append( line + "\n" );
			}

			scanner.close();
		} else {
			LOGGER.warn( "The process model {} does not contain a BPMN text", model.valueOfObjname() );
		}

		// This write happens on both paths. When the XML was blank, the builder is still empty, so
		// bpmn_xml becomes "".
		model.setBpmn_xml( processModelXmlPure.toString() );
	}
}
