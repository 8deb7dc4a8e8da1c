/*
 * Serves script helpers through IScript. It reads the current user, org and main position from
 * CurrentContext and the party services, and answers with plain strings, using "" or a single
 * space when nothing is found. It also compares numbers, parses JSON field values, and writes rows
 * to any named table through JdbcTemplate. Table and column names pass through checkIdentifier
 * before they are joined into SQL, while every value is bound as a parameter. getActionStatus maps
 * a business key to its process instance and reads the action name of that instance's stored
 * command.
 */
package com.lc.ibps.platform.script.script;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.base.core.engine.script.IScript;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class ScriptImpl implements IScript{

	@Resource
	private CurrentContext currentContext;

	@Resource
	private IPartyPositionService partyPositionService;

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Resource
	private IPartyEntityService partyEntityService;

	@Resource
	private BpmProcInstService bpmProcInstService;

	@Resource
	private IPartyOrgService partyOrgService;

	@Deprecated
	public String getAccount() {
		User sysUser=currentContext.getCurrentUser();
		// With no logged-in user the method returns an empty string rather than null.
		if(sysUser==null) return "";
		return  sysUser.getAccount() ;
	}

	@Deprecated
	public String getCurrentUserId() {
		return currentContext.getCurrentUserId();
	}

	@Deprecated
	public String getCurrentName() {
		User sysUser=currentContext.getCurrentUser();
		if(sysUser==null) return "";
		return  sysUser.getFullname()   ;
	}

	@Deprecated
	public User getCurrentUser() {
		return  currentContext.getCurrentUser();
	}

	@Deprecated
	public String getCurrentUserInfo() {
		User user=currentContext.getCurrentUser();

		JSONArray jsonArray=new JSONArray();

		// Without a user this yields "[]"; otherwise a one-element array such as
		// [{"id":"u1","name":"Tom"}], the selector format built by setSelector.
		if(user!=null) jsonArray.add( setSelector(user.getUserId(), user.getFullname()) );

		return jsonArray.toString();
	}

	/**
	 * 设置用户信息
	 */
	@Deprecated
	private  JSONObject setSelector(String id,String name)
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("id", id);
		jsonObject.accumulate("name", name);
		return jsonObject;
	}


	@Deprecated
	public String getCurrentOrgName() {
		// The fallback is a single space, not an empty string, so callers testing for "" will not
		// detect the missing org.
		String name=" ";
		if(BeanUtils.isEmpty(currentContext.getCurrentOrg())) return name;
		name=  currentContext.getCurrentOrg().getName();
		return name;
	}


	@Deprecated
	public String getCurrentOrgId() {
		String orgId=" ";
		if(BeanUtils.isEmpty(currentContext.getCurrentOrg())) return orgId;
		orgId=  currentContext.getCurrentOrg().getId();
		return orgId;
	}

	@Deprecated
	public String getPosName() {
		String name=" ";
		String id=currentContext.getCurrentUserId();
		String data=	partyPositionService.getMainPostByUserId(id);

		// The main post comes back as JSON text and is parsed into PartyPositionPo; an empty
		// result leaves the single-space default.
		PartyPositionPo po=PartyPositionPo.fromJsonString(data);

		if(BeanUtils.isEmpty(po)) return name;

		name=  po.getName();
		return name;
	}

	public String getPosId() {
		String posId=" ";
		String id=currentContext.getCurrentUserId();
		String data=	partyPositionService.getMainPostByUserId(id);

		PartyPositionPo po=PartyPositionPo.fromJsonString(data);

		if(BeanUtils.isEmpty(po)) return posId;

		posId=  po.getId();
		return posId;
	}

	public String getOrgName(String orgAlias) {
		String orgName="";
		// The org is looked up by alias, restricted to the ORG party type; only the "name" field
		// of the returned JSON is used, and an empty response keeps "".
		String jsonString = partyEntityService.getByAliasPartyTypeJson(orgAlias, PartyType.ORG.getValue());
		if(StringUtils.isNotEmpty(jsonString))
		{
			JSONObject obj = JSONObject.fromObject(jsonString);
			orgName = obj.getString("name");
		}
		return orgName;
	}

	/**
	 * An empty operator defaults to "="; ">", "<" and "=" compare day with v.
	 */
	public boolean jugeValue(int day, int v, String exp) {
		// For example, jugeValue(5, 3, ">") is true and jugeValue(5, 3, "<") is false; any other
		// operator, such as ">=", falls through every branch and returns false.
		if(StringUtil.isEmpty(exp))
		{
			exp="=";
		}

		boolean flag=false;

		if(">".equals(exp))
		{
			if(day>v){
				flag=true;
			}
		}else if("<".equals(exp))
		{
			if(day<v){
				flag=true;
			}
		}else if("=".equals(exp))
		{
			if(day==v){
				flag=true;
			}
		}
		return flag;
	}




	public boolean isPostionName(String userId, String posName,boolean isMain) throws Exception {

		boolean flag=false;
		// A blank userId falls back to the current user.
		if(StringUtil.isEmpty(userId))
		{
			userId=currentContext.getCurrentUserId();
		}

		if(StringUtil.isEmpty(posName))
		{
			throw new Exception ("没有传岗位名称，请填写!");
		}

		String postionName=" ";

		if(isMain){

			String data=	partyPositionService.getMainPostByUserId(userId);

			PartyPositionPo po=PartyPositionPo.fromJsonString(data);

			// A user without a main post raises an exception rather than returning false.
			if(!BeanUtils.isNotEmpty(po)) throw new Exception ("此用户没有主岗位信息,请确认用户基础数据是否设置!");

			postionName=  po.getName();
			// This is a substring test: posName "Manager" matches a position named "Sales
			// Manager".
			if(postionName.contains(posName))
				flag=true;

		}else{//查询是否是兼岗

			String data=	partyPositionService.findByUserId(userId);

			List< PartyPositionPo>  partyList=PartyPositionPo.fromJsonArrayString(data);

			if(!BeanUtils.isNotEmpty(partyList)) throw new Exception ("此用户没有岗位信息,请确认用户基础数据是否设置!");

			// Every position the user holds is checked, and the loop stops at the first one whose
			// name contains posName.
			for (PartyEntity pos : partyList) {

				postionName=  pos.getName();

				if(postionName.contains(posName))
				{
					flag=true;
					break;
				}
			}

		}


		return flag;
	}

	public void updateDataByBusKey(String busKey, String tableName, Map<String, Object> valMap)
	{
		StringBuffer updateSql=new StringBuffer();
		if(BeanUtils.isEmpty(valMap)) return;

		// There is one slot per column value plus a final slot for the key bound to the WHERE
		// clause. Values are filled in the same loop that writes each "col=?", so placeholders and
		// arguments stay in map iteration order.
		Object[] objs = new Object[valMap.size()+1];

		String field=""; int count=0;

		Iterator<Entry<String, Object>> it=valMap.entrySet().iterator();

		while (it.hasNext()) {

			Entry<String, Object> obj=it.next();

			field+=", "+checkIdentifier(obj.getKey())+"=?";

			objs[count]=obj.getValue();
			count++;
		}


		objs[count]=busKey;

		// This drops only the leading comma: ", A=?, B=?" becomes " A=?, B=?".
		field=field.replaceFirst(",", "");

		// With valMap {NAME_="x"} and table T, this gives "update T set  NAME_=? where ID_=?" with
		// arguments ["x", busKey].
		updateSql.append("update "+checkIdentifier(tableName)+" set "+field+" where ID_=?");

		String  sql= updateSql.toString();

		jdbcTemplate.update(sql,objs);

	}

	public void updateDataByBusValue(String busValue,String tableName,Map<String,Object> valMap){
		updateDataByBusKeyAndValue(null,busValue,tableName,valMap);
	}
	
	public void updateDataByBusKeyAndValue(String busKey,String busValue, String tableName, Map<String, Object> valMap) {

		StringBuffer updateSql=new StringBuffer();
		if(BeanUtils.isEmpty(valMap)) return;

		Object[] objs = new Object[valMap.size()+1];

		// A blank key column defaults to ID_, so updateDataByBusValue behaves like
		// updateDataByBusKey with busValue as the id.
		if(StringUtil.isBlank(busKey)){
			busKey="ID_";
		}
		
		String field=""; int count=0;

		Iterator<Entry<String, Object>> it=valMap.entrySet().iterator();

		while (it.hasNext()) {

			Entry<String, Object> obj=it.next();

			field+=", "+checkIdentifier(obj.getKey())+"=?";

			objs[count]=obj.getValue();
			count++;
		}

		objs[count]=busValue;
		field=field.replaceFirst(",", "");
		// The key column is validated like the other identifiers, and busValue in the last slot
		// binds to its placeholder.
		updateSql.append("update "+checkIdentifier(tableName)+" set "+field+" where "+checkIdentifier(busKey)+"=?");
		String  sql= updateSql.toString();

		jdbcTemplate.update(sql,objs);
	}


	public void addDataByBusKey(String tableName, Map<String, Object> valMap) {
		String addSql="";
		String field="";
		// This id never becomes a column by itself; it only replaces the "pk_" marker inside
		// values below.
		String unId=UniqueIdUtil.getId();

		// An empty map inserts nothing.
		if(valMap.size()==0) return;

		List<String> args = new ArrayList<>();

		Iterator<Entry<String, Object>> it=valMap.entrySet().iterator();

		while (it.hasNext()) {

			Entry<String, Object> obj=it.next();

			field+=", "+checkIdentifier(obj.getKey()) ;

			addSql+=",?";
			// Values are bound as their String.valueOf text so the placeholder replacement below
			// can work on them; a null value stays null.
			args.add(Objects.toString(obj.getValue(), null));
		}

		addSql+=")";
		field+=")";
		// For {A=1, B=2}, field goes from ", A, B)" to "( A, B)", and addSql from ",?,?)" to
		// "(?,?)".
		field=field.replaceFirst(",", "(");
		addSql=addSql.replaceFirst(",", "(");

		PartyEntity currentOrg=   currentContext.getCurrentOrg();

		String orgName="";

		if(BeanUtils.isNotEmpty(currentOrg)){
			orgName =currentOrg.getName();
		}
		// 值中的占位符替换为生成的主键和当前组织名称
		for (int i = 0; i < args.size(); i++) {
			// Every "pk_" in a value becomes the generated id and every "curName_" becomes the
			// current org name, or "" when there is no org. For example, "pk_" turns into the new
			// id.
			if(args.get(i)!=null) args.set(i, args.get(i).replace("pk_",unId).replace("curName_",orgName));
		}
		// The result has the shape "insert into T( A, B) values (?,?)", with args bound in the
		// same order as the columns.
		addSql="insert into "+checkIdentifier(tableName)+field+" values "+addSql;

		jdbcTemplate.update(addSql, args.toArray());

	}


	public String getActionStatus(String busKey) {
		String actionName="";
		IBpmProcInst procInst=bpmProcInstService.getInfoByBizKey(busKey);

		if(BeanUtils.isEmpty(procInst)) return actionName;

		String instId=procInst.getId();

		// The command is fetched by instance id and cast to IbpsTaskFinishCmd; a null command
		// passes the cast and yields "".
		ActionCmd cmd=BpmnContextUtil.getActionCmd(instId);

		IbpsTaskFinishCmd taskCmd=(IbpsTaskFinishCmd)cmd;
		if(BeanUtils.isEmpty(taskCmd)) return actionName;
		
		actionName=taskCmd.getActionName();

		return actionName;
	}

	@Deprecated
	public String getOrgFirstName(boolean isOrgName) {

		String orgId="";

		PartyEntity partyOrg=currentContext.getCurrentOrg();

		// If there is no current org, or the org has no path, the method returns "".
		if(BeanUtils.isEmpty(partyOrg)||((BeanUtils.isNotEmpty(partyOrg))&&(StringUtil.isEmpty(partyOrg.getPath()))))
			return orgId;

		String orgPath=partyOrg.getPath();

		// The path is dot-separated, and its first segment is taken as the top-level org id: path
		// "a.b.c" gives "a".
		String[] stringArr=orgPath.split("\\.");

		orgId=stringArr[0];

		if(isOrgName) //获取组织名称
		{
			// With isOrgName set, that id is resolved through partyOrgService and its name is
			// returned instead.
			PartyEntity partyEntity=partyOrgService.getById(orgId);

			String orgName=partyEntity.getName();

			return  orgName;
		}else{

			return orgId;

		}
	}

	public String getCurrentTopOrg() {
		String id = getCurrentOrgId();
		PartyEntity pe = this.partyEntityService.getByIdPartyType(id, "org");
		if(BeanUtils.isEmpty(pe)) return "";
		// Unlike getOrgFirstName, this takes a fixed 18-character prefix of the path rather than
		// splitting on dots.
		String pathId = pe.getPath().substring(0, 18);
		return pathId;
	}

	public String getUuid() {
		String uuid="";

		// This is a random UUID in its 36-character hyphenated text form.
		uuid=UUID.randomUUID().toString();
		return uuid;
	}


	public String singleParse(String fieldValue, String fieldName) {
		// For a JSON object the named field is read. For a JSON array the field comes from the
		// first element only, and other input is returned unchanged. formatResult turns a missing
		// or empty value into "".
		if (JsonUtil.isJsonObject(fieldValue)) {
			return formatResult(JsonUtil.getString(JSONObject.fromObject(fieldValue), fieldName));
		} else if (JsonUtil.isJsonArray(fieldValue)) {
			List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
			if (BeanUtils.isNotEmpty(list)) {
				return formatResult(Objects.toString(list.get(0).get(fieldName), null));
			}
			return "";
		}

		return fieldValue;
	}

	public List<String> mutiParse(String fieldValue, String fieldName, String type) {
		if ("string".equalsIgnoreCase(type)) {
			// "string" input is split on commas without trimming: "a, b" gives ["a", " b"].
			String[] arr = fieldValue.split(",");
			return Arrays.asList(arr);
		} else if ("json".equalsIgnoreCase(type)) {
			// The set drops duplicates and skips values that are not non-empty strings, so the
			// output order is not the array order.
			Set<String> result = new HashSet<>();
			if (JsonUtil.isJsonObject(fieldValue)) {
				throw new BaseException("json参数数据格式不正确");
			} else if (JsonUtil.isJsonArray(fieldValue)) {
				List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
				for (Map map : list) {
					Object value = map.get(fieldName);
					if (value instanceof String && StringUtil.isNotEmpty((CharSequence) value)) {
						result.add(value.toString());
					}
				}
			}
			return new ArrayList<>(result);
		} else {
			// Any other type returns an empty list.
			return Collections.emptyList();
		}
	}

	private String formatResult(String result) {
		// This normalises null or empty text to "", so callers never receive null.
		return StringUtil.isEmpty(result) ? "" : result;
	}

	/**
	 * 校验表名/字段名是否为合法的数据库标识符
	 */
	private static String checkIdentifier(String name) {
		if (StringUtil.isEmpty(name)) {
			throw new BaseException("无效的数据库标识符: " + name);
		}
		// The -1 limit keeps trailing empty parts, so "T." and "a..b" are rejected. Each dotted
		// part must start with a non-digit and hold only letters, digits, '_' or '$'. For example,
		// "db.T_USER" passes and "T;x" throws.
		for (String part : name.split("\\.", -1)) {
			if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
				throw new BaseException("无效的数据库标识符: " + name);
			}
			for (char c : part.toCharArray()) {
				if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
					throw new BaseException("无效的数据库标识符: " + name);
				}
			}
		}
		return name;
	}

}
