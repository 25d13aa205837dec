/*
 * Data holder for one visit scheme: its id, name, right code and visit type, a set of int
 * capability flags, a channel id, script text and the scheme's list of steps. It has only getters
 * and setters, which store and return values as given, plus a toString for logging. Nothing here
 * validates values or links the flags to each other or to the steps.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class VisitSchemeInfo
	implements AppType
{
	/**
	 * The int flags below are stored exactly as set, with no range checks, so callers decide which
	 * values mean yes.
	 */
	private int schemeId;
	private String name;
	private String rightCode;
	private int visitType;

	// canRepeat:		是否允许多次拜访
	// isStepSeq:		是否按步骤顺序拜访
	// canTempVisit:	是否允许临时拜访
	// canTempRoute:	是否允许临时路线
	// canLeap:			是否允许跳跃
	// canRandomVisit:	是否允许随意拜访
	// shopSource:		商店来源
	// shopRange:		商店范围
	// isRouteVisit:	是否路线查询
	private int canRepeat;
	private int isStepSeq;
	private int canTempVisit;
	private int canTempRoute;
	private int canLeap;
private int canRandomVisit;
private int shopSource;
private int shopRange;
private int isRouteVisit;
	private String channelId;
	/**
	 * Script text for the scheme, kept as a plain string; it is the only field that toString
	 * leaves out.
	 */
	private String jsCode;
	/**
	 * The setter keeps the caller's list and getSteps returns that same list, so changes made
	 * through either reference are shared.
	 */
	private List<VisitStepInfo> steps;

public int getCanRandomVisit()
{
	return this.canRandomVisit;
}

public void setCanRandomVisit(int canRandomVisit)
{
	this.canRandomVisit = canRandomVisit;
}
public int getIsStepSeq()
{
	return this.isStepSeq;
}

public void setIsStepSeq(int isStepSeq)
{
	this.isStepSeq = isStepSeq;
}

	public int getSchemeId()
	{
		return this.schemeId;
	}
	
	public void setSchemeId(int schemeId)
	{
		this.schemeId = schemeId;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getRightCode()
	{
		return this.rightCode;
	}
	
	public void setRightCode(String rightCode)
	{
		this.rightCode = rightCode;
	}
	
	public int getVisitType()
	{
		return this.visitType;
	}
	
	public void setVisitType(int visitType)
	{
		this.visitType = visitType;
	}
	
	public int getCanRepeat()
	{
		return this.canRepeat;
	}
	
	public void setCanRepeat(int canRepeat)
	{
		this.canRepeat = canRepeat;
	}
	
	public int getCanTempVisit()
	{
		return this.canTempVisit;
	}
	
	public void setCanTempVisit(int canTempVisit)
	{
		this.canTempVisit = canTempVisit;
	}
	
	public int getCanTempRoute()
	{
		return this.canTempRoute;
	}
	
	public void setCanTempRoute(int canTempRoute)
	{
		this.canTempRoute = canTempRoute;
	}
	
	public int getCanLeap()
	{
		return this.canLeap;
	}
	
	public void setCanLeap(int canLeap)
	{
		this.canLeap = canLeap;
	}
	
	public int getShopSource()
	{
		return this.shopSource;
	}
	
	public void setShopSource(int shopSource)
	{
		this.shopSource = shopSource;
	}
	
	public int getShopRange()
	{
		return this.shopRange;
	}
	
	public void setShopRange(int shopRange)
	{
		this.shopRange = shopRange;
	}
	
	public int getIsRouteVisit()
	{
		return this.isRouteVisit;
	}
	
	public void setIsRouteVisit(int isRouteVisit)
	{
		this.isRouteVisit = isRouteVisit;
	}
	
	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getJsCode()
	{
		return jsCode;
	}

	public void setJsCode(String code)
	{
		this.jsCode = code;
	}

	public List<VisitStepInfo> getSteps()
	{
		return this.steps;
	}
	
	public void setSteps(List<VisitStepInfo> steps)
	{
		this.steps = steps;
	}

	/**
	 * Prints every field except jsCode; steps appear through the list's own toString, which calls
	 * toString on each VisitStepInfo.
	 */
	@Override
	public String toString()
	{
		return "VisitSchemeInfo [schemeId=" + schemeId + ", name=" + name 
				+ ", rightCode=" + rightCode + ", visitType=" + visitType
				+ ", canRepeat=" + canRepeat
				+ ", isStepSeq="+ isStepSeq
				+ ", canTempVisit=" + canTempVisit
				+ ", canTempRoute=" + canTempRoute
				+ ", canLeap=" + canLeap 
				+ ", canRandomVisit=" + canRandomVisit
				+ ", shopSource=" + shopSource 
				+ ", shopRange=" + shopRange 
				+ ", isRouteVisit=" + isRouteVisit
				+ ", channelId=" + channelId + ", steps=" + steps + "]";
	}
}
