/*
 * Renders documentation as one plain-text stream of Markdown pages, each opened and closed by
 * FileUtils.addFileDescriptor markers so a later step can split the stream into files. The /expr
 * endpoint walks the injected IContextHelp beans whose names end in PublicService or Utils and
 * writes one page per bean and language. The /model endpoint walks the static converter registry
 * and writes a section index page per converter, then one page per REST endpoint class. Each page
 * is written German first, then English, into the same StringBuilder, and starts with a
 * front-matter block fenced by --- lines. Titles and descriptions of model pages are resolved
 * through ResourcesUtil, keyed by converter and class names.
 */
package com.welvoza.apps.system.api;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitAdapterConverter;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;
import io.promind.adapter.facade.model.forms.CockpitObjectAttribute;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.utils.FileUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({ "/rest/help" })
public class SYSTEM_HelpRestService
{
  // Used only by /expr, to refuse callers that are not regular users.
  @Autowired
  private UserContextUtil userContext;
  
  // Spring fills this map with every IContextHelp bean, keyed by bean name; getExpressionHelp
  // filters on that name.
  @Autowired
  private Map<String,IContextHelp> contextHelpBeans;

  // Resolves localized titles and descriptions from resource keys; also used to localize attribute
  // and form-field labels.
  @Autowired
  private ResourcesUtil resourcesUtil;
 
  
  @RequestMapping(value = "/expr", method = RequestMethod.GET, produces = "text/plain;charset=UTF-8")
  public ResponseEntity<?> getExpressionHelp(HttpServletRequest request, 
      @RequestParam(required=false) String language){
    StringBuilder sb = new StringBuilder();
    // The builder is still empty here, so a refused caller gets 403 with an empty body.
    if(!userContext.isRegularUser()) return new ResponseEntity<String>(sb.toString(), HttpStatus.FORBIDDEN);
    
    // search all help services
    for(Map.Entry<String, IContextHelp> publicService : contextHelpBeans.entrySet()) {
      // The suffix match ignores case: a bean named "fooUtils" or "XPUBLICSERVICE" is included,
      // "fooService" is not.
      if(StringUtils.endsWithIgnoreCase(publicService.getKey(), "PublicService") || StringUtils.endsWithIgnoreCase(publicService.getKey(), "Utils")) {
        // Calling German before English puts each bean's .de page directly before its .en page in
        // the output.
        processContextHelpContent(sb, publicService.getValue(), publicService.getKey(), Locale.GERMAN);
        processContextHelpContent(sb, publicService.getValue(), publicService.getKey(), Locale.ENGLISH);
      }
    }
    
    return new ResponseEntity<String>(sb.toString(), HttpStatus.OK);
  }

  // The output layout follows the converter paths: a directory index page is written first, then
  // one page per class inside that directory.
  @RequestMapping(value = "/model", method = RequestMethod.GET, produces = "text/plain;charset=UTF-8")
  public ResponseEntity<?> getModelHelp(HttpServletRequest request, 
      @RequestParam(required=false) String language){
    StringBuilder sb = new StringBuilder();
    
    // Global registry held statically by CockpitAdapterConverter, not injected, so its contents
    // are whatever has been registered when the request arrives.
    Map<String, ICockpitAdapterConverter> adatperConverters = CockpitAdapterConverter.getAdatperConverters();
    for(Map.Entry<String, ICockpitAdapterConverter> adapterConverter : adatperConverters.entrySet()) {
      
      
      // Index pages for a converter are emitted before its class pages; createIndexPage writes
      // nothing when its first class has no edit form.
      createIndexPage(sb, adapterConverter.getValue(), Locale.GERMAN);
      createIndexPage(sb, adapterConverter.getValue(), Locale.ENGLISH);
      
      for(Map.Entry<String, String> className : adapterConverter.getValue().getRestEndpointCockpitClassNames().entrySet()) {
        ICockpitMetaData metadataForClassName = adapterConverter.getValue().getMetadataForClassName(className.getKey());
        // Keeps only the simple class name, e.g. "a.b.Task" gives "Task", which is the resource
        // key for the page title and for "Task_descr".
        String cockpitClassKey = StringUtils.substringAfterLast(className.getValue(), ".");
        
        processModelContent(sb, metadataForClassName, className.getKey(), cockpitClassKey, Locale.GERMAN);
        processModelContent(sb, metadataForClassName, className.getKey(), cockpitClassKey, Locale.ENGLISH);
      }
      
      
    }
    
    
    return new ResponseEntity<String>(sb.toString(), HttpStatus.OK);
  }



  // Writes nothing when the bean or its Help is null, as with services whose getHelp returns null.
  private void processContextHelpContent(StringBuilder sb, IContextHelp value, String serviceKey, Locale locale)
  {
    if(value == null || value.getHelp() == null)
      return;
    
    // A null locale falls back to English; Locale.GERMAN gives ".de" and Locale.ENGLISH ".en".
    String pageLang = ".en";
    if(locale != null) pageLang = "." + locale.getLanguage().toLowerCase();
    
    // add markdown instruction for file generation
    String filename = StringUtils.substringBefore(serviceKey, "_PublicService")+pageLang+".md";
    // substringBefore keeps the whole key when "_PublicService" is absent: "SYSTEM_PublicService"
    // gives "SYSTEM.de.md", "fooUtils" gives "fooUtils.de.md".
    sb.append(FileUtils.addFileDescriptor(filename, true));
    
    //layout metadata for hugo
    sb.append("---\n");
    sb.append("title: \""+value.getHelp().getSubjectMLString(locale)+"\"\n");
    if(StringUtils.isNotBlank(value.getHelp().getDescriptionMLString(locale))) {
      // Double quotes in the description become single quotes so the quoted front-matter value is
      // not closed early.
      sb.append("description: \""+StringUtils.replace(value.getHelp().getDescriptionMLString(locale), "\"", "'")+"\"\n");
    }
    sb.append("---\n\n");
    
    // Content with null snippets is skipped entirely, heading and description included.
    for(HelpContent content : value.getHelp().getContent()) {
      if(content.getSnippets() != null) {
        sb.append("## "+content.getSubjectMLString(locale)+"\n");
        
        if(StringUtils.isNotBlank(content.getDescriptionMLString(locale)))
          sb.append(content.getDescriptionMLString(locale)+"\n");
        
        // Each snippet becomes a level-3 heading, an optional description and a fenced code block
        // holding the raw snippet text.
        for(HelpSnippet snippet : content.getSnippets()) {
          
          // add markdown content meta information for layout
          sb.append("### "+snippet.getSubjectMLString(locale)+"\n");
          if(StringUtils.isNotBlank(snippet.getDescriptionMLString(locale)))
            sb.append(snippet.getDescriptionMLString(locale)+"\n");
          
          // start source code
          sb.append("```\n"+snippet.getSnippet()+"\n```\n");
        }
      }
    }
    
    // add markdown instruction for file generation end
    sb.append(FileUtils.addFileDescriptor(filename, false));
  }
  
  // Derives the section from the converter's first REST endpoint class only, and writes the index
  // page only if that class's metadata has an "edit" form for its own required roles.
  private void createIndexPage(StringBuilder sb, ICockpitAdapterConverter adapterConverter, Locale locale) {
    
    String pageLang = ".en";
    if(locale != null) pageLang = "." + locale.getLanguage().toLowerCase();
    
    // With no endpoint classes, classKey stays "" and value stays null, so the check below skips
    // the page.
    String classKey = "";
    ICockpitMetaData value = null;
    Iterator<Map.Entry<String, String>> iterator = adapterConverter.getRestEndpointCockpitClassNames().entrySet().iterator();
    if(iterator.hasNext()) {
      Map.Entry<String, String> className = iterator.next();
      classKey = className.getKey();
      value = adapterConverter.getMetadataForClassName(className.getKey());
    }
    
    // Drops the last "-" segment: "system-task" becomes "system", giving "system/_index.de.md"; a
    // key without "-" is kept whole.
    classKey = StringUtils.substringBeforeLast(classKey, "-");
    
    String filename = classKey.replace("-", "/")+"/_index"+pageLang+".md";
    // Takes the simple class name up to its first underscore, e.g. "x.y.SYSTEM_Converter" gives
    // "SYSTEM", used as the resource key for title and "_descr".
    String converterKey = adapterConverter.getClass().getName();
    converterKey = StringUtils.substringAfterLast(converterKey, ".");
    converterKey = StringUtils.substringBefore(converterKey, "_");
    
    if(value != null) {
      List<String> allowedRoles = value.getRequiredRoles();
      IFORMSFormDefinition form = value.getFormByType("edit", allowedRoles);
      if(form != null) {
        
        String title = resourcesUtil.getPropertyLocalized(converterKey, locale);
        String descr = resourcesUtil.getPropertyLocalized(converterKey+"_descr", locale);
        
        sb.append(FileUtils.addFileDescriptor(filename, true));
        
        //layout metadata for hugo
        sb.append("---\n");
        sb.append("title: \""+title+"\"\n");
        if(StringUtils.isNotBlank(descr)) {
          descr = StringUtils.replace(descr, "\"", "'");
          sb.append("description: \""+descr+"\"\n");
        }
        // Marks the page as a chapter and adds the children shortcode, so the section page
        // presents the class pages written under the same directory.
        sb.append("chapter: true\n");
        sb.append("---\n");
        sb.append("\n");
        sb.append("# "+title+"\n");
        sb.append("\n");
        sb.append("{{% children  %}}\n");
        sb.append("");
        
        // add markdown instruction for file generation end
        sb.append(FileUtils.addFileDescriptor(filename, false));
      }
    }
    
  }
  
  
  // Writes nothing when metadata is null; "system-task" becomes "system/task.de.md", inside the
  // directory of the matching index page.
  private void processModelContent(StringBuilder sb, ICockpitMetaData value, String classKey, String cockpitClassKey, Locale locale)
  {
    if(value != null) {
      List<String> allowedRoles = value.getRequiredRoles();
      
      String pageLang = ".en";
      if(locale != null) pageLang = "." + locale.getLanguage().toLowerCase();
      
      String filename = classKey.replace("-", "/")+pageLang+".md";
      
      String title = resourcesUtil.getPropertyLocalized(cockpitClassKey, locale);
      String descr = resourcesUtil.getPropertyLocalized(cockpitClassKey+"_descr", locale);
      
      // add markdown instruction for file generation
      sb.append(FileUtils.addFileDescriptor(filename, true));
      
      //layout metadata for hugo
      sb.append("---\n");
      sb.append("title: \""+title+"\"\n");
      if(StringUtils.isNotBlank(descr)) {
        descr = StringUtils.replace(descr, "\"", "'");
        sb.append("description: \""+descr+"\"\n");
      }
      // The entity field keeps the raw key with dashes, unlike the slash-separated filename.
      sb.append("entity: \""+classKey+"\"\n");
      sb.append("---\n\n");
      
      // Three trailing spaces force a Markdown line break after the key, heading and description
      // lines.
      sb.append("> "+classKey+"   \n\n");
      sb.append("## "+title+"   \n\n");
      if(StringUtils.isNotBlank(descr)) {
        sb.append(descr+"   \n");
      }
      sb.append("\n");
      
      
      // create attributes documentation
      List<CockpitObjectAttribute> attrs = value.getAttributeList(allowedRoles);
      // Rows are sorted by attrId through ListUtils.sortByText before the table is written.
      ListUtils.sortByText(attrs, "attrId");
      sb.append("### Attributes\n\n");
      
      sb.append("| Title | ID | Attribute Type |\n");
      sb.append("| ---- | ----- | ---- |\n");
      for(CockpitObjectAttribute attr : attrs) {
        // Only the title column is localized, from the attribute's ML name key; the ID and the
        // enum type name are written as they are.
        sb.append("| " + resourcesUtil.getPropertyLocalized(attr.getAttrMLName(), locale) + " ");
        sb.append("|" + attr.getAttrId() + " ");
        sb.append("| " + attr.getAttrType().name() + " |\n");
      }
      
      sb.append("\n");
      
      
      // add form documentation
      for(IFORMSFormDefinition form : value.getForms(allowedRoles)) {
        
        // Each form visible to the required roles gets its own heading and table, named by its
        // form type.
        sb.append("### "+form.getFormType()+" form \n\n");
        
        sb.append("| Title | ID | Control Type |\n");
        sb.append("| ---- | ----- | ---- |\n");
        
        // Sorts the form's field list by fieldTitle, then reads it again through getFormFields for
        // the rows.
        ListUtils.sortByText(form.getFormFields(), "fieldTitle");
        for(IFORMSFormFieldDefinition attr : form.getFormFields()) {
          sb.append("| " + resourcesUtil.getPropertyLocalized(attr.getFieldTitle(), locale) + " ");
          sb.append("|" + attr.getItemIdentifier() + " ");
          sb.append("| " + attr.getFieldControl() + " |\n");
        }
      }
      
      // add markdown instruction for file generation end
      sb.append(FileUtils.addFileDescriptor(filename, false));
    }
  }


  
}
