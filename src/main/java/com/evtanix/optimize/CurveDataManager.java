/*
 * Routes chart-curve data requests to the network and turns the replies into chart results.
 * `query` turns request params into `RequestInfo` entries through `RequestInfoManager` and binds
 * each entry to a `CurveData`. It replays any cached data, then sends either one URL request or a
 * batch of per-entry requests through `MainUnitRequest` or `SubUnitRequest`. Replies reach the
 * `receive` methods and are posted to a private `HandlerThread`. There `CurveDataHandler`, holding
 * this manager's lock like `query`, matches each reply to its request, merges or caches it, builds
 * `CurveResult`s through `processCurveData` and hands them to `listener`. The request list,
 * `techFilter`, `techIdMap`, `groups` and the shared `CurveContext` are state that these paths
 * read and overwrite.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class CurveDataManager
{

	/**
	 * Receives `onCurveData`, `onHasData` and `onCurveResult`. The dispatch and notify methods
	 * call it directly, so set it through `setListener` before any data can arrive.
	 */
	public CurveListener listener;

	/**
	 * Connection type passed to `NetRequestManager.buildHead` for both URL requests and cache
	 * requests.
	 */
	private int connType = 1;
	private MainUnitRequest mainRequest = new MainUnitRequest();
	private SubUnitRequest subRequest = new SubUnitRequest();
	/**
	 * Overwritten for each entry in the `query` loop from that entry's `ChartDataSet`, so the last
	 * entry's values win. `requestChargeTech` and `requestCustom` then send them with every batch
	 * request.
	 */
	private int marketType;
	private int version;
	/**
	 * Written by `requestCustom` just before it builds K-line request text. It holds the runtime
	 * local quan, or the request's "quan" param when one is given.
	 */
	private int quan = 1;
	// 刷新模式
	private int refreshMode = 1;
	/**
	 * Replaced on each `query` that has entries. When null, `checkTrialTech` marks no trial and
	 * `checkFilteredTechs` treats every charge tech as unfiltered.
	 */
	private TechFilter techFilter;
	/**
	 * Keyed by chart type, then by 0 or 1. `checkFilteredTechs` reads inner key 0 for main
	 * requests and 1 for the others. Replaced wholesale by each `query`.
	 */
	public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techIdMap = new HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>();

	/**
	 * Searched in order by `findCurveData`. It stays null until the first `query` with entries
	 * assigns it.
	 */
	public List<CurveGroup> groups = null;

	/**
	 * One context shared by every `ChartConfig` built here. `processCurveData` sets its mode only
	 * in some branches, so a mode can carry over from an earlier call.
	 */
	private CurveContext context = new CurveContext();

	public RequestInfoManager requestManager = new RequestInfoManager();

	/**
	 * Used by `requestNetData` and `saveCache`, which give it to `NetRequestManager` together with
	 * the request list or the `NetRequest`.
	 */
	NetRequestManager.NetCallback<NetRequest> netCallback = new NetCallbackImpl(this);

	/**
	 * Processing of received data runs on this thread, never on the thread that delivered the
	 * reply.
	 */
	private HandlerThread handlerThread = new HandlerThread("handler_thread");

	/**
	 * Bound to `handlerThread`'s looper in the constructor and set to null by `removeData`.
	 */
	CurveDataHandler handler;

	public CurveDataManager()
	{
		// The thread must be started first. `getLooper` returns a looper only for a started thread
		// and waits until that looper exists.
		handlerThread.start();
		handler = new CurveDataHandler(handlerThread.getLooper());
	}

	/**
	 * Synchronized on this manager, as is `CurveDataHandler`'s processing, so a new query never
	 * overlaps a reply being processed. For each new entry it sets the market type and version,
	 * resolves the data source, binds a `CurveData`, replays cached data and, for request type 3,
	 * attaches the largest cached base struct. After the loop, `state` and `msgType` come from the
	 * last entry only. State 1 (update types 0, 2 and others) sends one URL request; state 3
	 * (types 1, 3, 4) starts a batch through `requestData`; any other state sends nothing.
	 */
	public synchronized void query( ArrayList<RequestParams> reqList, HashMap<Integer, ChartDataSet> curveItemMap, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> curGroup, List<CurveGroup> cgroup, int type,
			TechFilter filter )
	{
		// Stays "-1" when no param carries a period. `requestNetData` then receives period -1
		// after `parseInt`.
		String period = "-1";
		int msgType = -1;
		// Returns null for a null or empty list, and the whole method then does nothing.
		CopyOnWriteArrayList<RequestInfo> req = requestManager.updateRequestInfos(reqList, type);
		if ( req != null )
		{
			Logger.info("curvedata", "curvedataCurveDataManager_query:req.size ==" + req.size() + "CurveDataManager_query:reqtotal.size ==" + requestManager.getRequests().size());

			techFilter = filter;
			techIdMap = curGroup;
			groups = cgroup;
			String code = null;
			int state = -1;
			for ( RequestInfo requestInfo : req )
			{
				RequestParams model = requestInfo.getRequestParams();
				int chartType = model.getChartType();
				int chartId = model.getChartId();
				boolean isMain = model.isMain();
				int techId = model.getTechId();
				HashMap<String, String> params = model.getParams();
				// `code` and `period` carry over from earlier entries when a param map lacks the
				// key. The later cache lookup and network request use the last values seen.
				if ( params.containsKey("stockcode") )
					code = params.get("stockcode");
				if ( params.containsKey("period") )
					period = params.get("period");
				// `curveItemMap` must hold an entry for every chart type in `reqList`; the result
				// is dereferenced at once.
				ChartDataSet cardDataSet = curveItemMap.get(chartType);
				marketType = cardDataSet.getMarketType();
				version = cardDataSet.getVersion();
				int dataMode = -1;
				// Config set 0 is checked before set 1. A tech id found in neither leaves
				// `dataMode` at -1.
				if ( cardDataSet.getTechConfigs(0).get(Integer.valueOf(techId)) != null )
					dataMode = ((TechConfig) cardDataSet.getTechConfigs(0).get(Integer.valueOf(techId))).getSourceType();
				else if ( cardDataSet.getTechConfigs(1).get(Integer.valueOf(techId)) != null )
					dataMode = ((TechConfig) cardDataSet.getTechConfigs(1).get(Integer.valueOf(techId))).getSourceType();
				initCurveData(techId, isMain, dataMode, chartId, chartType, requestInfo, cardDataSet);
				// `updateRequestInfos` fills cache data only for non-main params with update type
				// 1. Request type 0 is replayed as K-line data and type 1 as intraday data, both
				// as main-unit dispatches.
				if ( requestInfo.getCacheData() != null )
				{
					if ( requestInfo.getRequestType() == 0 )
					{
						dispatchKlineData((StuffCurveStruct) requestInfo.getCacheData(), req, true);
					} else if ( requestInfo.getRequestType() == 1 )
						dispatchFenshiData((StuffCurveStruct) requestInfo.getCacheData(), req, true);
				}

				// For request type 3, the entry's `CurveData` takes the main requests' cached
				// struct with the most data for this code and period, when one exists.
				if ( requestInfo.requestType == 3 )
				{
					StuffCurveStruct temp = requestManager.findCachedStruct(code, period);
					if ( temp != null )
						requestInfo.getCurveData().setStruct(temp);
				}
				state = requestInfo.state;
				msgType = requestInfo.getMsgType();
			}
			// Example: update type 0 gives every entry state 1, so one URL request carries the
			// whole list. Type 1 gives state 3 and goes through batch requests.
			if ( state == 1 )
			{
				requestNetData(req, code, Integer.parseInt(period), msgType);
			} else if ( state == 3 )
			{
				requestData(null, req);
			}
		}
	}

	/**
	 * 按图表类型划分请求类型
	 * 
	 * @return 0：K线类请求，1：分时类请求
	 */
	private int toMsgType( int chartType )
	{

		int msgType = -1;
		switch ( chartType )
		{
		case 0:
		case 1:
		case 4:
		case 5:
			msgType = 0;
			break;
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			msgType = 1;
			break;
		default:
			break;
		}

		return msgType;
	}

	/**
	 * Does nothing when `RequestCenter` has no `NetRequestManager`. The whole entry list goes with
	 * the request, so `netCallback` can route the reply.
	 */
	private void requestNetData( CopyOnWriteArrayList<RequestInfo> req, String code, int period, int msgType )
	{
		NetRequestManager netRequestManager = RequestCenter.getNetRequestManager();

		String url = null;
		// For a `msgType` other than 0 or 1, `url` stays null, `nethead` stays 0 and `wmh` stays
		// 4.
		if ( netRequestManager != null )
		{
			int nethead = 0;
			int wmh = 4;
			// 根据请求类型确定网络访问地址，以及网络模型的head
			if ( msgType == 0 )
			{
				nethead = 352;

				url = CurveUtils.getKlineUrl(code, "" + period);
			} else if ( msgType == 1 )
			{
				url = CurveUtils.getFenshiUrl(code);
				nethead = 416;
				wmh = 8;
			}
			netRequestManager.sendRequest(url, NetRequestManager.buildHead(connType, nethead, wmh), netCallback, req);
		}

	}

	/**
	 * `dataType` is the tech id. It reuses a `CurveData` already held by a market-matching group,
	 * and otherwise builds one from config set 0, then set 1. When neither set has the id, it
	 * returns early and `requestInfo.curveData` stays null. `requestMain` and `requestSub` then
	 * send nothing for that entry.
	 */
	private void initCurveData( int dataType, boolean isIdx, int dataMode, int chartId, int chartType, RequestInfo requestInfo, ChartDataSet cds )
	{
		CurveData item = findCurveData(dataType);
		if ( item == null )
		{
			if ( cds.getTechConfigs(0).get(dataType) != null )
			{
				item = new CurveData(dataType, (TechConfig) cds.getTechConfigs(0).get(Integer.valueOf(dataType)), true);
			} else if ( cds.getTechConfigs(1).get(dataType) != null )
			{
				item = new CurveData(dataType, (TechConfig) cds.getTechConfigs(1).get(Integer.valueOf(dataType)), true);

			}
			if ( item == null )
			{
				return;
			}
			// Only a new item takes its data source here. A reused item keeps the source it
			// already had.
			item.setDataFrom(dataMode);
		} else
		{
			// `findCurveData` already reset the item it returned, so a reused item is reset twice
			// before binding.
			item.reset();
		}
		item.bindChartId(chartId);
		item.bindChartType(chartType);

		// 需要归并的时候
		if ( requestInfo.isNeedMerge() )
		{
			CurveData mergeData = findCurveData(requestInfo.getMergeParams().getTechId());
			if ( mergeData != null )
			{
				item = CurveUtils.mergeCurveData(item, mergeData);
			} else
			{
				requestInfo.setNeedMerge(false);
			}

		}
		requestInfo.setCurveData(item);
	}

	/**
	 * 跨频率，跨走势图查找CurveData
	 * 
	 * @param dataType
	 *            指标类型
	 */
	private CurveData findCurveData( int dataType )
	{
		for ( CurveGroup cg : groups )
		{
			CurveData tem = cg.getCurveDataMap().get(dataType);

			if ( tem != null )
			{
				int[] rights = cg.getSupportMarkets();
				String marketId = RequestCenter.getCurrentMarket();
				boolean right = false;
				for ( int is : rights )
				{
					if ( StringUtils.isMarketMatch(marketId, is) )
					{
						right = true;
						break;
					}
				}

				if ( right )
				{

					tem.reset();
					return tem;
				}

			}
		}
		return null;

	}

	/**
	 * Processes a struct with no stock lists and no base file, using receive type 1, which never
	 * selects the strategy context.
	 */
	private CurveResult processStructData( StuffCurveStruct stuffCurveStruct, CurveData requestCurveItem, RequestInfo requestInfo )
	{
		return processCurveData(stuffCurveStruct, requestCurveItem, null, null, null, requestInfo, 1);
	}

	/**
	 * 整理服务器返回的数据
	 * 
	 * @param stuffCurveStruct
	 *            数据实体对象
	 * @param requestCurveItem
	 *            对应的CurveData
	 */
	private CurveResult processCurveData( StuffCurveStruct stuffCurveStruct, CurveData requestCurveItem, ArrayList<String> mCodeList, ArrayList<String> mNameList,
			CurveBaseFile baseFile, RequestInfo requestInfo, int receType )
	{
		CurveResult result = null;

		if ( requestCurveItem == null )
			return result;
		// Stored under the request's tech id before the null-struct check, so a base file that
		// arrives without curve data stays available for later calls.
		if ( baseFile != null )
		{
			int techId = requestManager.getRequestTechId(requestInfo);
			requestCurveItem.putBaseFile(techId, baseFile);
			Logger.info("curvedata", "netTech_httpData:Techid=" + techId + "set");
		}

		if ( requestCurveItem == null || stuffCurveStruct == null )
			return result;

		List<CurveStuffItem> tempStuffChartItemList = requestCurveItem.getStuffItems();

		StuffCurveStruct temStruct = requestCurveItem.getStruct();
		ChartConfig oldCurveObj = requestCurveItem.getChartConfig();
		if ( stuffCurveStruct.hasField(33282) )
		{// 预警信号
			// With an existing config, only charge techs and tech type 7115 are rebuilt: the old
			// struct is reparsed and the signal is applied over it. Other tech types keep their
			// old config unchanged, and the result is built from it.
			if ( oldCurveObj != null )
			{
				if ( StringUtils.isChargeTech(requestCurveItem.getTechType()) || requestCurveItem.getTechType() == 7115 )
				{
					ChartConfig newUiConfig = new ChartConfig(requestCurveItem.getTechType(), context);
					ChartConfig.copyConfig(oldCurveObj, newUiConfig);
					if ( temStruct != null )
					{
						newUiConfig.parseData(temStruct, tempStuffChartItemList);
					}
					newUiConfig.applySignalData(stuffCurveStruct, tempStuffChartItemList);
					requestCurveItem.setChartConfig(newUiConfig);
				}
			} else
			{
				// With no config yet, the new config holds only the signal struct. It stays until
				// normal data arrives and the else branch copies it.
				ChartConfig newUiConfig = new ChartConfig(requestCurveItem.getTechType(), context);
				newUiConfig.setSignalStruct(stuffCurveStruct);
				requestCurveItem.setChartConfig(newUiConfig);
				checkTrialTech(newUiConfig, requestCurveItem);

			}
		} else
		{

			boolean bit = false;
			// Remembers whether the old config carried a signal, so the signal can be reapplied
			// after the new data is parsed.
			if ( oldCurveObj != null && oldCurveObj.getSignalStruct() != null && oldCurveObj.getSignalStruct().hasField(33282) )
			{
				bit = true;
			}

			int techid = requestManager.getRequestTechId(requestInfo);
			CurveBaseFile tempCurveBaseFile;
			// A base file stored earlier for this tech id takes priority over the one passed in.
			if ( requestCurveItem.getBaseFile(techid) != null )
			{
				tempCurveBaseFile = requestCurveItem.getBaseFile(techid);
				Logger.info("curvedata", "netTech_httpData:Techid=" + techid + "  get");
				if ( oldCurveObj != null && oldCurveObj.getBaseStruct() != null )
					Logger.info("curvedata", "oldCurveObj.getBaseFile()!=null");
			} else
			{
				tempCurveBaseFile = baseFile;
			}

			ChartConfig uiConfig = new ChartConfig(requestCurveItem.getTechType(), context);

			if ( oldCurveObj != null )
			{
				ChartConfig.copyConfig(oldCurveObj, uiConfig);
			}
			// Java binds `&&` before `||`, so the strategy branch runs only when the tech type is
			// 7136 to 7139 and `receType` is 2. Example: tech 7137 from `handleStrategyData`
			// (receType 2) sets mode 1. The same tech from `processStructData` (receType 1) takes
			// the first branch.
			if ( requestCurveItem.getTechType() != 7136 && requestCurveItem.getTechType() != 7137 && requestCurveItem.getTechType() != 7138
					&& requestCurveItem.getTechType() != 7139 || receType != 2 )
			{

				// Tech type 7135 sets mode 2 and intraday request type 1 sets mode 0. Any other
				// case leaves the shared context's mode as the last call left it.
				if ( requestCurveItem.getTechType() == 7135 )
				{
					context.setMode(2);
				} else if ( requestInfo.getRequestType() == 1 )
				{
					context.setMode(0);
				}
			} else
			{
				// 策略个股上下文
				context.setMode(1);
				uiConfig.setStockList(mCodeList, mNameList);
				uiConfig.setStrategyMode(true);
			}
			uiConfig.setSourceStruct(requestCurveItem.getStruct());

			checkTrialTech(uiConfig, requestCurveItem);

			// The config is attached before parsing and attached again by `fillChartConfig`. Both
			// calls pass the same object.
			requestCurveItem.setChartConfig(uiConfig);
			uiConfig.setQuanStatus(requestInfo.getQuanStatus());
			uiConfig.setRefreshMode(refreshMode);

			// The "ggqq" extra must hold a String. Only the exact value "true" marks a stock
			// option.
			if ( requestInfo.requestParams.getExtras().containsKey("ggqq") )
			{
				String ggqq = (String) requestInfo.requestParams.getExtras().get("ggqq");
				if ( ggqq != null && ggqq.equals("true") )
				{
					uiConfig.isStockOption = true;
				}
			}
			uiConfig.parseData(stuffCurveStruct, tempStuffChartItemList);
			fillChartConfig(uiConfig, tempStuffChartItemList, requestCurveItem, tempCurveBaseFile, requestInfo);
			// Runs after `fillChartConfig`, so the reapplied signal sits on top of the parsed data
			// and the base file data.
			if ( bit )
			{
				// 预警信号二次处理
				StuffCurveStruct neRequestObj = uiConfig.getSignalStruct();
				if ( StringUtils.isChargeTech(requestCurveItem.getTechType()) )
				{
					uiConfig.applySignalData(neRequestObj, tempStuffChartItemList);
				} else if ( requestCurveItem.getTechType() == 7115 )
				{
					uiConfig.applySignalData(neRequestObj, tempStuffChartItemList);
				}

			}
		}

		result = createResult(requestCurveItem, requestInfo.getRequestType());

		return result;

	}

	/**
	 * Copies the item's display fields into a new result and stores it back on the item.
	 * `dispatchFenshiData` later appends real-time points to that stored result. Request types 3
	 * and 4 give a partial refresh; every other type gives a full refresh.
	 */
	private CurveResult createResult( CurveData requestCurveItem, int requestType )
	{
		CurveResult infos = null;
		if ( requestCurveItem == null )
			return infos;

		infos = new CurveResult();

		infos.setConfig(requestCurveItem.getChartConfig());

		infos.setTitle(requestCurveItem.getTitle());

		infos.setCurveName(requestCurveItem.getCurveName());

		infos.setDescription(requestCurveItem.getDescription());

		infos.setItemList(requestCurveItem.getItemList());
		infos.setTechType(requestCurveItem.getTechType());
		infos.setPrecision(requestCurveItem.getPrecision());
		infos.setMaxValue(requestCurveItem.getMaxValue());
		infos.setMinValue(requestCurveItem.getMinValue());
		infos.setStartIndex(requestCurveItem.getStartIndex());
		infos.setEndIndex(requestCurveItem.getEndIndex());
		infos.setUnit(requestCurveItem.getUnit());
		infos.setColors(requestCurveItem.getColors());

		if ( requestType != 3 && requestType != 4 )
		{
			infos.setFullRefresh(true);
		} else
		{
			infos.setFullRefresh(false);
		}

		requestCurveItem.setResult(infos);
		return infos;
	}

	/**
	 * 检查试用期的指标
	 */
	private void checkTrialTech( ChartConfig uiChartCfg, CurveData requestCurveItem )
	{
		int p = requestCurveItem.getTechType();
		if ( techFilter != null && (techFilter.isTrialTech(p) || techFilter.isTrialExpired(p)) )
		{
			// 绘制试用期指标
			uiChartCfg.setTrial(true);

		} else
		{
			uiChartCfg.setTrial(false);

		}

		return;
	}

	/**
	 * Static items are set up only for K-line entries that are not main requests. Base file data
	 * is added only when a base file is present.
	 */
	private void fillChartConfig( ChartConfig uiChartCfg, List<CurveStuffItem> tempStuffChartItemList, CurveData requestCurveItem, CurveBaseFile tempCurveBaseFile, RequestInfo requestInfo )
	{
		if ( requestInfo.getMsgType() == 0 && !requestInfo.getRequestParams().isMain() )
		{
			uiChartCfg.initStaticItems(tempStuffChartItemList);
		}

		if ( tempCurveBaseFile != null )
			uiChartCfg.setBaseFileData(tempStuffChartItemList, tempCurveBaseFile.getData());

		requestCurveItem.setChartConfig(uiChartCfg);
		return;

	}

	/**
	 * Runs on whatever thread delivered the reply and only posts a "what 0" message, so parsing
	 * happens on the handler thread. Both callers check `instanceof StuffCurveStruct` before
	 * passing the message, which the cast relies on. A reply with no matching request is only
	 * logged.
	 */
	private void receiveData( DataMessage message, RequestInfo requestInfo )
	{
		if ( requestInfo == null )
		{
			Logger.error("curvedata", "revceiveData::requestInfo == null");
		} else
		{
			Message msg = handler.obtainMessage();
			HandlerMessage handlerMessage = new HandlerMessage();
			handlerMessage.requestInfo = requestInfo;
			handlerMessage.what = 0;
			handlerMessage.struct = (StuffCurveStruct) message;
			msg.obj = handlerMessage;
			msg.sendToTarget();
		}

	}

	/*
	 * 处理接收的服务器返回的分时数据
	 */
	private void handleFenshiData( StuffCurveStruct stuffCurveStruct, boolean isMain, RequestInfo requestInfo )
	{
		if ( stuffCurveStruct != null && requestInfo != null && requestManager.isMatchRequest(stuffCurveStruct, requestInfo) )
		{
			if ( CurveUtils.isFenshiStruct(stuffCurveStruct) || CurveUtils.isMultiDayStruct(stuffCurveStruct) )
			{

				saveCache(stuffCurveStruct, requestInfo.getCode(), "" + requestInfo.getPeriod(), requestInfo.getMsgType(), requestInfo);
			}

			dispatchFenshiData(stuffCurveStruct, requestManager.getRequestsByOwner(requestInfo.getOwnerId()), isMain);
		}
	}

	/*
	 * 处理接收的服务器返回的K线数据
	 */
	private void handleKlineData( StuffCurveStruct stuffCurveStruct, boolean isMain, RequestInfo req )
	{
		int reqCountMerging = 0;
		if ( stuffCurveStruct != null && req != null && requestManager.isMatchRequest(stuffCurveStruct, req) )
		{
			int reqCount = stuffCurveStruct.getDataCount();

			int reqPeriod = CurveUtils.getStructPeriod(stuffCurveStruct);

			String c = CurveUtils.getTechName(stuffCurveStruct);
			Logger.info("curvedata", "------------revDataCount =" + reqCount + ",period=" + reqPeriod + ",techname=" + c);

			int forecastCount;
			if ( !isMain && c.length() <= 0 )
			{
				StuffCurveStruct temp = null;
				// 走加工后的数据
				if ( req.getCurveData() != null && req.getCurveData().getChartConfig() != null )
				{
					temp = req.getCurveData().getChartConfig().getBaseStruct();
				}
				if ( temp == null )
				{
					temp = req.getCurveData().getStruct();
				}
				// For a period that `isFuQuanPeriod` rejects, the held struct's data count is
				// widened to its total count before merging. The merged total is recomputed
				// afterwards.
				if ( !StringUtils.isFuQuanPeriod(reqPeriod) && temp != null )
				{
					temp.dataCount = temp.totalCount;
				}
				forecastCount = temp != null ? temp.getDataCount() : 0;

				StuffCurveStruct merged = CurveUtils.mergeStruct(stuffCurveStruct, temp);
				if ( !StringUtils.isFuQuanPeriod(reqPeriod) && merged != null )
				{
					merged.totalCount = CurveUtils.calcTotalCount(merged, false);
				}
				// A failed merge drops the reply entirely: no cache save, no dispatch.
				if ( merged == null )
				{
					return;
				}
				// 保存最新数据到五分钟缓存
				if ( reqPeriod == 5 && !merged.isCached() )
				{
					saveCache(merged, req.getCode(), "" + req.getPeriod(), req.getMsgType(), req);
				}
				reqCountMerging = merged.getDataCount();
				stuffCurveStruct = merged;
			} else
			{
				forecastCount = 0;
			}
			Logger.info("curvedata", "bakCount =" + forecastCount + ",revDataCount =" + reqCount + ",mergedDataCount=" + reqCountMerging + ",period=" + reqPeriod + ",techname=" + c);

			stuffCurveStruct.setMainUnit(isMain);

			// Main replies leave `receivedKlineCount` untouched.
			if ( !isMain )
				req.setReceivedKlineCount(reqCount);

			dispatchData(stuffCurveStruct, requestManager.getRequestsByOwner(req.getOwnerId()), isMain);
		}
	}

	/**
	 * A real-time struct is appended to every intraday request in the whole request list, not just
	 * the given ones. Entries are skipped when their data source is 5, when they have no stored
	 * result or config, or when the packet check fails (unless `RequestCenter` skips it). The
	 * listener is called only when at least one chart was updated. A non-real-time struct goes
	 * through `dispatchData`.
	 */
	public void dispatchFenshiData( DataMessage stuffCurveStruct, CopyOnWriteArrayList<RequestInfo> requestInfos, boolean main )
	{
		StuffCurveStruct struct = (StuffCurveStruct) stuffCurveStruct;
		if ( struct.isRealtime() )
		{

			ArrayList<Integer> chartIds = new ArrayList<Integer>();
			ArrayList<CurveResult> netResult = new ArrayList<CurveResult>();

			// 分时追加实时点
			CopyOnWriteArrayList<RequestInfo> reqList = requestManager.getRequests();
			Logger.info("curvedata", "curvedata_dispatchFenShiRealData_reqlist:Size = " + reqList.size());
			for ( RequestInfo requestInfoForReal : reqList )
			{
				if ( requestInfoForReal.getMsgType() == 1 )
				{
					CurveData cdata = requestInfoForReal.getCurveData();

					// 五分钟数据不追加实时点
					if ( requestInfoForReal.getCurveData() != null && cdata.getDataFrom() != 5 )
					{
						CurveResult infos = requestInfoForReal.getCurveData().getResult();
						if ( infos != null )
						{

							ChartConfig configData = infos.getConfig();
							if ( cdata != null && configData != null )
							{
								if ( !RequestCenter.isSkipPackageCheck() && !requestManager.isValidRealPackage(struct, cdata) )
								{
									Logger.warn("curvedata", "\u5b9e\u65f6\u6570\u636e\u5305\u5f02\u5e38");
									continue;
								}
								configData.appendRealData(struct, cdata.getStuffItems());
								Logger.info("curvedata", "curvedata_dispatchFenShiRealData_appendRealData:Count = " + struct.getDataCount());
								chartIds.add(Integer.valueOf(cdata.getBindChartId()));
								netResult.add(infos);
							}
						}
					}

				}
			}

			if ( chartIds.size() > 0 && netResult.size() > 0 )
			{
				listener.onCurveData(chartIds, netResult);
			}

		} else
		{
			dispatchData(struct, requestInfos, main);
		}
	}

	/**
	 * First, a static struct becomes the struct of every K-line entry's `CurveData` in the whole
	 * list. Then each given entry has its has-data set computed; the entry is skipped when that
	 * set contains its own tech id, and otherwise the struct is processed into a result for its
	 * chart. The listener is called even when both lists are empty.
	 */
	public void dispatchData( StuffCurveStruct struct, CopyOnWriteArrayList<RequestInfo> requestInfos, boolean isMainUnit )
	{
		for ( RequestInfo requestInfo : requestManager.getRequests() )
		{
			CurveData ame = requestInfo.getCurveData();
			if ( ame != null && requestInfo.getMsgType() == 0 && struct.isStaticData() )
			{
				ame.setStruct(struct);
			}
		}

		// 数据整理完毕，提交给主界面进行绘制
		ArrayList<Integer> chartIds = new ArrayList<Integer>();
		ArrayList<CurveResult> netResult = new ArrayList<CurveResult>();

		for ( RequestInfo requestInfo : requestInfos )
		{
			// A fresh set per entry, so one entry's flags never leak into another's.
			Set<Integer> hasDataSet = new HashSet<Integer>(5);
			checkHasData(struct, requestInfo.getRequestParams(), requestInfo.getCode(), requestInfo.getMsgType(), hasDataSet);
			int chartId = requestInfo.getRequestParams().getChartId();
			if ( hasDataSet.size() > 0 && !requestManager.isSkipNotify(requestInfo) )
			{
				// Called only for a non-empty set and when the request does not skip notification.
				// The `containsTech` skip below sits inside this check, so it applies only in that
				// case too.
				listener.onHasData(chartId, hasDataSet);
				if ( containsTech(hasDataSet, requestInfo) )
					continue;
			}

			CurveData ud = requestInfo.getCurveData();
			if ( ud != null && (RequestCenter.isSkipPackageCheck() || requestManager.isValidRealPackage(struct, ud)) )
			{
				CurveResult infos = processStructData(struct, ud, requestInfo);

				if ( infos != null )
				{
					// More K-line data is requested only for sub-unit dispatches whose received
					// count is below the needed count. Example: need 300, received 150 sets the
					// flag.
					if ( requestInfo.getMsgType() == 0 && requestInfo.getNeedKlineCount() > requestInfo.getReceivedKlineCount() && isMainUnit == false )
					{
						infos.setNeedMoreKline(true);
					}
					Logger.info("kilne_data", "requestInfo.getneedPlusKlineCount() = " + requestInfo.getNeedKlineCount() + "requestInfo.getReceivedKlineCount() = " + requestInfo.getReceivedKlineCount());
					chartIds.add(Integer.valueOf(chartId));
					netResult.add(infos);
				}

			}

		}
		listener.onCurveData(chartIds, netResult);

	}

	/**
	 * 判断已有数据的集合中是否包含该请求的指标
	 */
	private boolean containsTech( Set<Integer> hasDataSet, RequestInfo requestInfo )
	{
		return hasDataSet.contains(requestManager.getRequestTechId(requestInfo));
	}

	/**
	 * Main requests get an empty set. The value passed as `period` is the request's message type,
	 * so in `checkStructData` a "period" of 1 means an intraday request.
	 */
	private void checkHasData( StuffCurveStruct struct, RequestParams pr, String code, int period, Set<Integer> hasDataSet )
	{

		if ( !pr.isMain() )
		{
			checkStructData(code, struct, period, hasDataSet);
			checkFilteredTechs(code, pr, hasDataSet);
		}
	}

	/**
	 * 根据返回数据的字段判断哪些指标已经有数据
	 */
	private void checkStructData( String code, StuffCurveStruct struct, int period, Set<Integer> hasDataSet )
	{
		if ( struct != null && !struct.isRealtime() )
		{
			int flag = CurveUtils.getChartIdByField(33541, period);
			if ( struct.hasField(33541) )
			{
				if ( flag == 7003 )
				{
					hasDataSet.add(7005);
					CurveFlags.hasLinkedData = true;
				}
				hasDataSet.add(flag);
			} else
			{
				if ( flag == 7003 )
				{
					CurveFlags.hasLinkedData = false;
					hasDataSet.remove(7005);
				}

				hasDataSet.remove(flag);
			}

			if ( period == 1 )
			{
				if ( isMainBoardStock(code) )
				{
					hasDataSet.remove(7033);
				} else
				{
					hasDataSet.add(7033);
				}
			}
		}
	}

	/**
	 * 根据策略过滤的指标列表处理已有数据的集合
	 */
	private void checkFilteredTechs( String code, RequestParams pr, Set<Integer> hasDataSet )
	{
		if ( code == null )
			return;
		String market = RequestCenter.getMarketId(code);
		int m;
		try
		{
			m = Integer.parseInt(market);
		} catch ( NumberFormatException e )
		{
			e.printStackTrace();
			return;
		}
		int[] suitableTech = null;
		if ( techFilter != null )
			suitableTech = techFilter.getFilteredTechs(code, m);

		boolean noFilter = suitableTech == null;

		if ( pr.isMain() )
		{
			// `techIdMap` must hold the chart type, and the inner key must be present, or this
			// line throws.
			ArrayList<Integer> supportTechIds = techIdMap.get(pr.getChartType()).get(0);

		} else
		{
			// 根据频率取出指标列表进行处理
			ArrayList<Integer> supportTechIds = techIdMap.get(pr.getChartType()).get(1);

			for ( int i = 0; i < supportTechIds.size(); i++ )
			{
				int techId = supportTechIds.get(i).intValue();
				if ( StringUtils.isChargeTech(techId) )
				{
					if ( !noFilter && techFilter.containsTech(suitableTech, techId) )
					{
						hasDataSet.remove(techId);
					} else
					{
						hasDataSet.add(techId);
					}
				}
			}
		}
	}

	public void setListener( CurveListener calback )
	{
		this.listener = calback;
	}

	/**
	 * The cast assumes the message is a `StuffCurveStruct`.
	 */
	public void dispatchKlineData( DataMessage stuffCurveStruct, CopyOnWriteArrayList<RequestInfo> requestInfos, boolean main )
	{
		dispatchData((StuffCurveStruct) stuffCurveStruct, requestInfos, main);
	}

	/**
	 * 清空请求并退出处理线程
	 */
	public void removeData()
	{
		Logger.debug("curvedata", "curvedata_removeData");

		requestManager.clear();

		if ( handlerThread != null )
		{
			handlerThread.quit();

		}
		handler = null;
	}

	// 保存到五分钟缓存
	private void saveCache( StuffCurveStruct struct, String code, String period, int dataType, RequestInfo req )
	{
		NetRequestManager netRequestManager = RequestCenter.getNetRequestManager();

		if ( netRequestManager != null )
		{
			int nethead = 288;
			String url;
			int wmh;
			if ( dataType == 0 )
			{
				url = CurveUtils.getKlineUrl(code, period);
				nethead = 352;
				wmh = 4;
			} else if ( dataType == 1 )
			{
				url = CurveUtils.getFenshiUrl(code);
				nethead = 416;
				wmh = 8;
			} else
			{
				url = null;
				wmh = 4;
			}

			NetRequest netRequest = new NetRequest();
			netRequest.setUrl(url);
			netRequest.setCacheStruct(struct);
			netRequestManager.sendCacheRequest(url, NetRequestManager.buildHead(connType, nethead, wmh), netCallback, netRequest, req);
		}

	}

	public MainUnitRequest getMainRequest()
	{
		return mainRequest;
	}

	public SubUnitRequest getSubRequest()
	{
		return subRequest;
	}

	/**
	 * 分时，手机和wp7的收取数据得到的结果
	 */
	class HandlerMessage
	{
		int what;

		RequestInfo requestInfo;

		StuffCurveStruct struct;

		NetCurveModel netModel;

		int techType;

		ArrayList<String> codeList, nameList;
	}

	/**
	 * A received count of 0 puts error info on non-main tech requests, or switches merging off for
	 * strategy merge params. A non-zero count clears the error, or switches merging on. A
	 * `CurveData` carried by the model replaces the entry's own. Then, for tech requests or
	 * strategy merges only, the current struct is reprocessed with the model's data values as the
	 * base file, and the result goes to the chart.
	 */
	public void handleNetData( NetCurveModel msg, RequestInfo requestInfo, int techType )
	{

		if ( msg.getDataValues() == null )
		{
			Logger.error("curvedata", "mCurveNetModel.DataValues()== nulls");
		} else
		{
			// 服务器返回包异常
			if ( msg.getReceivedCount() == 0 )
			{
				if ( CurveUtils.isTechRequest(requestInfo) && !requestInfo.getRequestParams().isMain() )
				{
					requestInfo.getCurveData().setErrorInfo(new CurveResult.ErrorInfo(2, "\u6307\u6807\u6570\u636e\u8bf7\u6c42\u5931\u8d25!"));
				} else if ( requestInfo.getMergeParams() != null && CurveUtils.isStrategyParams(requestInfo.getMergeParams()) )
				{
					requestInfo.setNeedMerge(false);
				}

			} else
			{
				if ( CurveUtils.isTechRequest(requestInfo) && !requestInfo.getRequestParams().isMain() )
				{
					requestInfo.getCurveData().setErrorInfo((CurveResult.ErrorInfo) null);
				} else if ( requestInfo.getMergeParams() != null && CurveUtils.isStrategyParams(requestInfo.getMergeParams()) )
				{
					requestInfo.setNeedMerge(true);
				}
			}

			Logger.info("curvedata", "_____requestNetData:out_techType = " + techType + "receivedTotalKlineCount=" + msg.getReceivedCount());

		}

		if ( msg != null && msg.getCurveData() != null )
		{
			requestInfo.setCurveData(msg.getCurveData());
		}

		RequestParams params = requestInfo.getMergeParams();
		if ( CurveUtils.isTechRequest(requestInfo) || CurveUtils.isStrategyParams(params) )
		{

			Logger.info("curvedata", "requestNetData_techId=" + requestInfo.getRequestParams().getTechId());
			notifyResult(processCurveData(requestInfo.getCurveData().getStruct(), requestInfo.getCurveData(), null, null, msg != null ? msg.getDataValues() : null, requestInfo, 1), requestInfo);
		}
	}

	/**
	 * 处理指标不支持当前股票或周期的情况
	 */
	public void handleUnsupportedTech( RequestInfo requestInfo )
	{

		if ( !isMainBoardStock(requestInfo.getCode()) )
		{
			Logger.info("curvedata", "mCurveNetModel =\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01");

			RequestParams params = requestInfo.getMergeParams();
			requestInfo.getCurveData().setDataValid(false);
			if ( CurveUtils.isTechRequest(requestInfo) )
			{
				requestInfo.getCurveData().setErrorInfo(new CurveResult.ErrorInfo(2, "\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01"));
			} else if ( CurveUtils.isStrategyParams(params) )
			{
				requestInfo.getCurveData().setErrorInfo(new CurveResult.ErrorInfo(0, "\u8be5\u6307\u6807\u53ea\u652f\u6301\u4e3b\u677f\u80a1\u7968\uff01"));
			}
		} else
		{
			Logger.info("curvedata", "mCurveNetModel =\u8be5\u6307\u6807\u53ea\u652f\u6301\u65e5\u7ebf\u548c\u5468\u7ebf\uff01");
			RequestParams params = requestInfo.getMergeParams();
			requestInfo.getCurveData().setDataValid(false);
			if ( CurveUtils.isTechRequest(requestInfo) && !requestInfo.getRequestParams().isMain() )
			{
				requestInfo.getCurveData().setErrorInfo(new CurveResult.ErrorInfo(2, "\u8be5\u6307\u6807\u53ea\u652f\u6301\u65e5\u7ebf\uff01"));
			} else if ( CurveUtils.isStrategyParams(params) )
			{
				requestInfo.getCurveData().setErrorInfo(new CurveResult.ErrorInfo(0, "\u8be5\u6307\u6807\u53ea\u652f\u6301\u65e5\u7ebf\u548c\u5468\u7ebf\uff01"));
			}
		}

		notifyResult(processCurveData(requestInfo.getCurveData().getStruct(), requestInfo.getCurveData(), null, null, null, requestInfo, 1), requestInfo);
	}

	/**
	 * 整理策略推荐数据和处理指标上下文
	 */
	public void handleStrategyData( RequestInfo requestInfo, ArrayList<String> mCodeList, ArrayList<String> mNameList )
	{
		CopyOnWriteArrayList<RequestInfo> reqList = requestManager.getRequestsByOwner(requestInfo.ownerId);
		ArrayList<Integer> chartIds = new ArrayList<Integer>();
		ArrayList<CurveResult> netResult = new ArrayList<CurveResult>();

		for ( RequestInfo temReqInfo : reqList )
		{
			// 指标不相同的都过滤掉
			if ( temReqInfo.getRequestParams().getChartId() != requestInfo.getRequestParams().getChartId() )
			{
				continue;
			}

			Logger.info("curvedata", "requestMacdCloudAndWorkTask=" + requestInfo.getRequestParams().getTechId());
			int chartId = requestInfo.getRequestParams().getChartId();

			CurveResult infos = processCurveData(requestInfo.getCurveData().getStruct(), requestInfo.getCurveData(), mCodeList, mNameList, null, requestInfo, 2);

			if ( infos != null )
			{
				chartIds.add(Integer.valueOf(chartId));
				netResult.add(infos);
				break;
			}
		}
		listener.onCurveData(chartIds, netResult);

	}

	/**
	 * 请求数据，分时和K线放到一个list中处理
	 */
	void requestData( StuffCurveStruct req, CopyOnWriteArrayList<RequestInfo> list )
	{
		Logger.info("curvedata", "requestData:reqInfoList.size=" + list.size() + ",stuffCurveStruct=" + req);

		RequestCenter.startRequestBatch();
		// Starts as the largest "klinecount" param in the list. It can be overwritten inside the
		// loop, and the new value then applies to later entries.
		int klineCount1 = requestManager.getMaxRequestKlineCount(list);
		int sessionId = CurveDefaults.getSessionId();
		boolean dispatched = false;
		// 启动请求标志
		boolean isSendRequest = false;

		for ( RequestInfo requestInfo : list )
		{
			requestInfo.setOwnerId(sessionId);

			if ( requestInfo.getMsgType() == 0 )
			{
				// A cached struct is not used when the manager's last update type was 3.
				if ( req != null && requestManager.getType() != 3 )
				{

					if ( requestInfo.getRequestParams().isMain() || !dispatched )
					{
						dispatchKlineData(req, list, true);
						dispatched = true;
					}

					// Applies to default-quan, period-5 entries whose cache already holds at least
					// the requested count. The day gap from the last value in series 1 sets the
					// counts. Example: series length 100 and gap 3 give need 8 and total 103. A
					// gap of 20 with length 2 gives need 25 and total 25, since the total is never
					// below the need.
					if ( requestManager.isDefaultQuanDayKline(requestInfo) && requestInfo.getCurveData() != null && klineCount1 <= req.getDataCount() )
					{
						double[] temQianQuanValues = req.getValues(1);
						if ( temQianQuanValues != null && temQianQuanValues.length > 0 )
						{
							int lastDataCount = StringUtils.getDayInterval((long) temQianQuanValues[temQianQuanValues.length - 1]);

							if ( lastDataCount >= 0 )
							{
								klineCount1 = lastDataCount + 5;
								int tempKlineCount = temQianQuanValues.length + lastDataCount;
								if ( klineCount1 <= 0 )
								{
									klineCount1 = CurveDefaults.getKlineCount();
								}
								if ( klineCount1 > tempKlineCount )
								{
									tempKlineCount = klineCount1;
								}

								CurveData tem = requestInfo.getCurveData();
								if ( tem != null )
									tem.setStruct(req);

								requestInfo.setNeedKlineCount(klineCount1);
								requestInfo.setTotalKlineCount(tempKlineCount);

								Logger.debug("curvedata", "requestData:needCount=" + klineCount1 + ",totalCount=" + tempKlineCount);

								boolean isSend = sendUnitRequest(requestInfo);

								if ( !isSendRequest )
								{
									isSendRequest = isSend;
								}
								// This entry has already been sent with the adjusted counts, so
								// the generic send below is skipped.
								continue;
							}
						}
					}
				}

				boolean isSend = sendUnitRequest(requestInfo);

				if ( !isSendRequest )
				{
					isSendRequest = isSend;
				}
			}

			if ( requestInfo.getMsgType() == 1 )
			{
				if ( req != null && !dispatched )
				{
					dispatchFenshiData(req, list, true);
					dispatched = true;
				}
				boolean isSend = sendUnitRequest(requestInfo);

				if ( !isSendRequest )
				{
					isSendRequest = isSend;
				}
			}

			Logger.debug("curvedata", "requestData:klineCount3=" + klineCount1 + ",needCount=" + requestInfo.getTotalKlineCount());
		}
		if ( isSendRequest )
		{
			RequestCenter.commitRequestBatch(false, sessionId);
		}
	}

	/**
	 * 请求单行数据
	 */
	private boolean sendUnitRequest( RequestInfo requestInfo )
	{
		// Main entries go to `MainUnitRequest`, all others to `SubUnitRequest`.
		return requestInfo.getRequestParams().isMain() ? mainRequest.requestMain(requestInfo) : subRequest.requestSub(requestInfo);
	}

	/**
	 * Runs only for K-line entries. It asks for the total K-line count, or the default count when
	 * the total is 0 or less, and shows the default count.
	 */
	private void requestLocalTech( RequestInfo requestInfo, int techType )
	{
		if ( requestInfo.getMsgType() == 0 )
		{
			int klineCount1 = requestInfo.getTotalKlineCount();
			executeTechTask(techType, klineCount1 <= 0 ? CurveDefaults.getKlineCount() : klineCount1, CurveDefaults.getKlineCount(), requestInfo);
		}

	}

	private void executeTechTask( int techType, int count, int showTime, RequestInfo requestInfo )
	{

		if ( requestInfo != null )
		{

			// Runs the K-line tech task on the shared thread pool. A null entry is ignored.
			ThreadPool.getExecutor().execute(new KlineRequestTask(this, requestInfo, techType, count, showTime));

		}
	}

	/**
	 * 判断是否为主板股票
	 * 
	 * @param code
	 *            股票代码
	 */
	public boolean isMainBoardStock( String code )
	{
		// Requires exactly six characters starting with "00", "60" or "30". Example: "300123"
		// passes, while "830123" and the five-character "60012" fail.
		return code != null && code.length() == 6 && (code.startsWith("00") || code.startsWith("60") || code.startsWith("30"));
	}

	/**
	 * 主站请求支持周期5和6，手机请求只支持周期5，且都只支持主板股票
	 */
	public boolean isSupportedRequest( RequestInfo requestInfo )
	{
		// Example: a main request with period 6 for "600123" passes, while a sub request with
		// period 6 for the same code fails.
		return requestInfo.getRequestParams().isMain() && (requestInfo.getPeriod() == 5 || requestInfo.getPeriod() == 6) && isMainBoardStock(requestInfo.getCode())
				|| !requestInfo.getRequestParams().isMain() && requestInfo.getPeriod() == 5 && isMainBoardStock(requestInfo.getCode());
	}

	/**
	 * Sends the result once for this entry's chart if any request of the same owner shares the
	 * chart id. A null result or no match still calls the listener, with empty lists.
	 */
	public void notifyResult( CurveResult result, RequestInfo requestInfo )
	{
		CopyOnWriteArrayList<RequestInfo> reqList = requestManager.getRequestsByOwner(requestInfo.ownerId);
		ArrayList<Integer> chartIds = new ArrayList<Integer>();
		ArrayList<CurveResult> netResult = new ArrayList<CurveResult>();
		for ( RequestInfo temReqInfo : reqList )
		{
			if ( temReqInfo.getRequestParams().getChartId() != requestInfo.getRequestParams().getChartId() )
			{
				continue;
			}
			int chartId = requestInfo.getRequestParams().getChartId();
			if ( result != null )
			{
				chartIds.add(Integer.valueOf(chartId));
				netResult.add(result);
				break;
			}
		}
		listener.onCurveData(chartIds, netResult);
	}

	/**
	 * Per-chart request state. `state` starts at 1, `updateRequestInfos` overwrites it with 1 or
	 * 3, and `requestCustom` sets 2 once text is sent. `needKlineCount` starts at 150 until an
	 * update or batch sets it. `ownerId` is the session id given by `requestData`.
	 */
	public class RequestInfo
	{
		public RequestParams mergeParams;
		public CurveData curveData;
		public DataMessage cacheData;
		public int ownerId;
		public int state = 1;
		public int receivedKlineCount = 0;
		public int totalKlineCount = 0;
		public int needKlineCount = 150;
		public int requestType = 0;
		public boolean needMerge = false;
		public int msgType;
		public String code;
		public int period;
		public RequestParams requestParams;

		public RequestInfo( int msgType, String code, int period, int chartType, RequestParams params )
		{
			this.msgType = msgType;
			this.code = code;
			this.period = period;
			this.requestParams = params;
		}

		public void setOwnerId( int ownerId )
		{
			this.ownerId = ownerId;
		}

		public int getOwnerId()
		{
			return ownerId;
		}

		public void setRequestType( int requestType )
		{
			this.requestType = requestType;
		}

		public int getRequestType()
		{
			return requestType;
		}

		/**
		 * Compares chart id and tech id only. Either side being null gives false.
		 */
		public boolean isSameParams( RequestParams params )
		{
			return params != null && requestParams != null && params.getChartId() == requestParams.getChartId() && params.getTechId() == requestParams.getTechId();
		}

		public RequestParams getRequestParams()
		{
			return requestParams;
		}

		public int getMsgType()
		{
			return msgType;
		}

		public String getCode()
		{
			return code;
		}

		public int getPeriod()
		{
			return period;
		}

		public void setPeriod( int period )
		{
			this.period = period;
		}

		public CurveData getCurveData()
		{
			return curveData;
		}

		public void setCurveData( CurveData curveData )
		{
			this.curveData = curveData;
		}

		public DataMessage getCacheData()
		{
			return cacheData;
		}

		public void setCacheData( DataMessage cacheData )
		{
			this.cacheData = cacheData;
		}

		public int getReceivedKlineCount()
		{
			return receivedKlineCount;
		}

		public RequestParams getMergeParams()
		{
			return mergeParams;
		}

		public void setMergeParams( RequestParams params )
		{
			mergeParams = params;
		}

		public void setReceivedKlineCount( int count )
		{
			this.receivedKlineCount = count;
		}

		public void setNeedKlineCount( int count )
		{
			this.needKlineCount = count;
		}

		public void setTotalKlineCount( int count )
		{
			this.totalKlineCount = count;
		}

		public int getTotalKlineCount()
		{
			return totalKlineCount;
		}

		public int getNeedKlineCount()
		{
			return needKlineCount;
		}

		/**
		 * 复权状态，请求参数中有quan时以参数为准
		 */
		public int getQuanStatus()
		{
			int quanStatus;
			if ( RequestCenter.getRuntimeDataManager() == null )
			{
				Logger.error("curvedata", "curvedata_getQuanStatus:getmRuntimeDataManager NULL");
				quanStatus = 0;
			} else
			{
				quanStatus = RequestCenter.getRuntimeDataManager().getRuntimeConfig().getLocalQuan();
				HashMap<String, String> map = requestParams.getParams();
				if ( map.containsKey("quan") )
				{
					quanStatus = Integer.valueOf(map.get("quan"));
				}
			}
			return quanStatus;
		}

		public boolean isNeedMerge()
		{
			return needMerge;
		}

		public void setNeedMerge( boolean needMerge )
		{
			this.needMerge = needMerge;
		}
	}

	class CurveDataHandler extends Handler
	{

		public CurveDataHandler( Looper mLooper )
		{
			super(mLooper);
		}

		@Override
		public void dispatchMessage( Message msg )
		{
			// Runs the normal `Handler` dispatch first. Every message posted to this handler must
			// carry a `HandlerMessage` in `obj`, since it is cast without a check.
			super.dispatchMessage(msg);

			HandlerMessage hm = (HandlerMessage) msg.obj;
			int what = hm.what;
			RequestInfo requestInfo = hm.requestInfo;

			// Takes the manager's lock, so no reply is processed while `query` is running.
			synchronized ( CurveDataManager.this )
			{
			switch ( what )
			{
			case 0:
			{
				StuffCurveStruct struct = hm.struct;
				// `what` 0 routes by the entry's message type: 1 is intraday and anything else is
				// treated as K-line. Both handlers pass `false` as the main flag.
				if ( requestInfo.getMsgType() == 1 )
				{
					handleFenshiData(struct, false, requestInfo);
					break;
				}
				handleKlineData(struct, false, requestInfo);
				break;
			}
			case 1:
			{
				NetCurveModel netModel = hm.netModel;
				int techType = hm.techType;

				handleNetData(netModel, requestInfo, techType);
				break;
			}
			case 2:
				handleUnsupportedTech(requestInfo);
				break;
			case 3:
			{
				ArrayList<String> mCodeList = hm.codeList;
				ArrayList<String> mNameList = hm.nameList;

				handleStrategyData(requestInfo, mCodeList, mNameList);
				break;
			}
			default:
				break;
			}
			}

		}
	}

	/**
	 * Owns the shared request list. `type` records the most recent update type, which
	 * `requestData` reads.
	 */
	class RequestInfoManager
	{
		public CopyOnWriteArrayList<RequestInfo> requests;

		public int type;

		/**
		 * First applies the update type to the stored list. Type 0 and type 2 clear it, type 1
		 * drops changed charts, type 3 keeps it, and type 4 drops same-param charts and then
		 * clears it. Type 1, 3 and 4 entries get state 3, and the other types get state 1. One
		 * entry is then built per params. Each entry's total K-line count is the list's largest
		 * "klinecount" plus the cached struct's count. Returns null for a null or empty list.
		 */
		public CopyOnWriteArrayList<RequestInfo> updateRequestInfos( ArrayList<RequestParams> reqList, int type )
		{
			int klineCount = 0;
			String code = "";
			// 无效频率
			String period = "-1";
			CopyOnWriteArrayList<RequestInfo> copyOnWriteArrayList;
			if ( reqList != null && reqList.size() != 0 )
			{

				Logger.debug("curvedata", "curvedata_updateReqInfo:reqList.size=" + reqList.size() + " type=" + type);

				if ( requests == null )
				{
					requests = new CopyOnWriteArrayList<RequestInfo>();
				}
				int status;
				switch ( type )
				{
				case 0:
					code = "";
					status = 1;
					requests.clear();
					break;
				case 1:
					removeChangedRequests(reqList);
					status = 3;
					break;
				case 2:
					requests.clear();
					status = 1;
					break;
				case 3:
					status = 3;
					break;
				// Type 4 takes the cached count once, before the stored list is cleared. The
				// per-params lookup below does not replace it for type 4. Example: max 200 and
				// cached 300 give need 500 and total 500. Any other type with the same numbers
				// needs only 200.
				case 4:
					code = "";
					for ( RequestParams temReqParam : reqList )
					{
						HashMap<String, String> params = temReqParam.getParams();
						if ( params.containsKey("stockcode") )
							code = params.get("stockcode");
						if ( params.containsKey("period") )
							period = params.get("period");

						StuffCurveStruct struct = requestManager.findCachedStruct(code, period);
						klineCount = struct != null ? struct.getDataCount() : klineCount;
					}
					removeSameRequests(reqList);
					status = 3;
					requests.clear();
					break;
				default:
					status = 1;
					break;
				}
				this.type = type;
				copyOnWriteArrayList = new CopyOnWriteArrayList<RequestInfo>();

				for ( RequestParams temReqParam : reqList )
				{
					HashMap<String, String> params = temReqParam.getParams();
					if ( params.containsKey("stockcode") )
						code = params.get("stockcode");
					if ( params.containsKey("period") )
						period = params.get("period");

					// A "period" param that is not an integer throws here. The code and period
					// carry over from earlier params when missing.
					RequestInfo requestInfo = new RequestInfo(toMsgType(temReqParam.getChartType()), code, Integer.parseInt(period), temReqParam.getChartType(), temReqParam);

					if ( requestInfo.getMsgType() == 0 )
					{
						// 如果此次请求没有传入频率用本地频率
						if ( TextUtils.equals("-1", period) && RequestCenter.getRuntimeDataManager() != null )
						{
							period = "" + RequestCenter.getRuntimeDataManager().getRuntimeConfig().getLocalPeriod();
							requestInfo.setPeriod(Integer.parseInt(period));
							params.put("period", period);
						}
						// 补全复权
						if ( RequestCenter.getRuntimeDataManager() != null )
						{
							int lag = RequestCenter.getRuntimeDataManager().getRuntimeConfig().getLocalQuan();
							params.put("quan", "" + lag);
						}
					}

					requestInfo.setRequestType(type);
					requestInfo.state = status;
					// With type 1, main-unit params whose request is still stored create no new
					// entry, so that request stays as it is. The cache lookup and counts below
					// still run on the unadded info.
					if ( type != 1 || !temReqParam.isMain() || findByChartId(temReqParam.getChartId()) == null )
					{
						if ( canMerge(requestInfo, code, period) )
						{
							requestInfo = prepareMerge(requestInfo);
						} else
						{
							requestInfo.setNeedMerge(false);
						}

						copyOnWriteArrayList.add(requestInfo);
						requests.add(requestInfo);
						Logger.debug("curvedata", "curvedata_new add  requestInfo.techid=" + requestInfo.getRequestParams().getTechId());

						temReqParam.onAdded();
					}

					// This still runs for type-1 main params that were not added, which only set
					// counts on the unadded entry.
					StuffCurveStruct struct = requestManager.findCachedStruct(code, period);
					if ( struct != null && type != 4 )
					{
						klineCount = struct.getDataCount();
					}
					int maxKlineCount = getMaxKlineCount(reqList);
					requestInfo.setTotalKlineCount(maxKlineCount + klineCount);

					if ( type != 4 )
					{
						requestInfo.setNeedKlineCount(maxKlineCount);
					} else
					{
						requestInfo.setNeedKlineCount(maxKlineCount + klineCount);
					}
					// Only type-1 sub requests get cached data, which `query` then replays before
					// any new request is sent.
					if ( !temReqParam.isMain() && 1 == type )
					{
						requestInfo.setCacheData(struct);
					}

				}
			} else
			{
				Logger.debug("curvedata", "curvedata_updateReqInfo:reqList == NULL");
				copyOnWriteArrayList = null;
			}

			return copyOnWriteArrayList;
		}

		/**
		 * 校验实时数据包的fileDataId是否与指标当前的一致
		 */
		public boolean isValidRealPackage( StuffCurveStruct memory, CurveData reptile )
		{
			boolean flag = true;
			if ( memory != null && !memory.isLocal() )
			{
				Object obj = memory.getField(32772);
				if ( obj instanceof Integer )
				{
					int reqFileId = (Integer) obj;

					if ( memory.isRealtime() )
					{
						// 取出指标对应的fileDataId
						int temFileId = reptile.getFileDataId();

						if ( temFileId != reqFileId )
						{
							RuntimeDataManager runtime = RequestCenter.getRuntimeDataManager();
							if ( runtime != null && reqFileId == runtime.getFileDataId() )
							{
								reptile.setFileDataId(reqFileId);

								temFileId = reqFileId;

							}

						}
						Logger.info("RealdataId", "checkVaildRealPackgeId_fileDataId = " + reqFileId + "modelFileDataId = " + temFileId + "return = " + (temFileId == reqFileId));
						if ( temFileId != reqFileId )
						{
							flag = false;
						}
					} else
					{
						reptile.setFileDataId(reqFileId);

					}

				}
			}
			return flag;

		}

		/**
		 * Replaces a null or empty stored list with a new one, then returns a new list of the
		 * entries whose owner id matches.
		 */
		public CopyOnWriteArrayList<RequestInfo> getRequestsByOwner( int owerId )
		{
			if ( requests == null || requests.size() == 0 )
			{
				requests = new CopyOnWriteArrayList<RequestInfo>();

			}
			CopyOnWriteArrayList<RequestInfo> dataChartList = new CopyOnWriteArrayList<RequestInfo>();
			for ( RequestInfo info : requests )
			{
				if ( info.getOwnerId() == owerId )
				{
					dataChartList.add(info);
				}
			}
			return dataChartList;
		}

		// 需要归并时复制一份参数
		private RequestInfo prepareMerge( RequestInfo requestInfo )
		{
			if ( requestInfo.getMsgType() == 0 && requestInfo.getRequestParams().isMain() )
			{
				requestInfo.setMergeParams(createMergeParams(requestInfo.getRequestParams()));
				requestInfo.setNeedMerge(true);
			}
			return requestInfo;
		}

		private RequestParams createMergeParams( RequestParams copyRequest )
		{
			RequestParams mRequest = new RequestParams();
			mRequest.setChartId(copyRequest.getChartId());
			mRequest.setChartType(copyRequest.getChartType());
			mRequest.setMain(true);
			mRequest.setTechId(CurveDefaults.getDefaultTechId());
			mRequest.setExtras(copyRequest.getExtras());
			return mRequest;
		}

		private boolean canMerge( RequestInfo requestInfo, String code, String period )
		{
			// Without a runtime manager the display mode counts as 2, so merging is off.
			int pattern = (RequestCenter.getRuntimeDataManager() != null) ? RequestCenter.getRuntimeDataManager().getDisplayMode() : 2;
			return requestInfo.getMsgType() == 0 && requestInfo.getRequestParams().isMain() && (Integer.parseInt(period) == 5 || Integer.parseInt(period) == 6) && isMainBoardStock(code)
					&& pattern == 1;
		}

		/**
		 * A params entry without "klinecount" reuses the previous count, which cannot raise the
		 * maximum. Example: 200, none, 150 gives 200. An empty list gives 0.
		 */
		public int getMaxKlineCount( ArrayList<RequestParams> reqList )
		{
			int count = 0;
			int maxCount = 0;
			if ( !(reqList == null || reqList.size() == 0) )
			{
				for ( RequestParams temReqParam : reqList )
				{
					HashMap<String, String> params = temReqParam.getParams();
					if ( params != null && params.containsKey("klinecount") )
					{
						count = Integer.parseInt(params.get("klinecount"));
					}
					maxCount = maxCount < count ? count : maxCount;
				}
			}
			return maxCount;
		}

		public int getMaxRequestKlineCount( CopyOnWriteArrayList<RequestInfo> reqList )
		{
			int count = 0;
			int maxCount = 0;
			if ( !(reqList == null || reqList.size() == 0) )
			{
				for ( RequestInfo temReqParam : reqList )
				{
					if ( temReqParam.getRequestParams() != null )
					{
						HashMap<String, String> params = temReqParam.getRequestParams().getParams();
						if ( params != null && params.containsKey("klinecount") )
						{
							count = Integer.parseInt(params.get("klinecount"));
						}
						maxCount = maxCount < count ? count : maxCount;
					}
				}
			}
			return maxCount;
		}

		/**
		 * 移除参数已变化的请求
		 */
		public void removeChangedRequests( ArrayList<RequestParams> reqList )
		{
			if ( requests != null && reqList != null )
			{
				for ( RequestParams req : reqList )
				{
					RequestInfo tru = findByChartId(req.getChartId());
					if ( tru != null && !tru.isSameParams(req) )
					{
						requests.remove(tru);
					}
				}
			}
		}

		/**
		 * 移除参数相同的请求
		 */
		public void removeSameRequests( ArrayList<RequestParams> requestParams )
		{
			if ( requests != null && requestParams != null )
			{
				for ( RequestParams needParamsObj : requestParams )
				{
					RequestInfo tru = findByChartId(needParamsObj.getChartId());
					if ( tru != null && tru.isSameParams(needParamsObj) )
					{
						requests.remove(tru);
					}
				}

			}

		}

		public void clear()
		{
			if ( requests != null )
			{

				requests.clear();
			}

		}

		/**
		 * Returns the first stored entry with this chart id. `requests` must already exist.
		 */
		private RequestInfo findByChartId( int chartId )
		{
			for ( RequestInfo temReq : requests )
			{
				if ( temReq.getRequestParams() != null && temReq.getRequestParams().getChartId() == chartId )
				{
					return temReq;
				}
			}
			return null;
		}

		public int getType()
		{
			return type;
		}

		/**
		 * 校验返回数据的股票代码和周期是否与请求一致
		 */
		public boolean isMatchRequest( StuffCurveStruct struct, RequestInfo requestInfo )
		{
			boolean valid;
			if ( struct != null && requestInfo != null )
			{

				String code = requestInfo.getCode();
				if ( struct.hasField(4) )
				{
					Object obj = struct.getField(4);
					if ( obj instanceof String && !code.equals((String) obj) )
					{
						return false;
					}
				}

				int period = requestInfo.getPeriod();
				if ( struct.hasField(32769) )
				{
					Object obj = struct.getField(32769);
					if ( obj instanceof Integer && ((Integer) obj).intValue() != period )
					{
						return false;
					}

				}

				valid = true;
			} else
			{
				valid = false;
			}

			return valid;
		}

		/**
		 * 复权参数为10且周期为5时返回true
		 */
		public boolean isDefaultQuanDayKline( RequestInfo requestInfo )
		{
			HashMap<String, String> params = requestInfo.getRequestParams().getParams();

			if ( params != null )
			{
				String quan;
				if ( params.containsKey("quan") )
				{
					quan = params.get("quan");
				} else
				{
					quan = "10";
				}
				String period;
				if ( params.containsKey("period") )
				{
					period = params.get("period");
				} else
				{
					period = null;
				}
				if ( (quan != null && Integer.parseInt(quan) == 10) && (period != null && Integer.parseInt(period) == 5) )
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * 在同一股票同一周期的主站请求中取数据条数最多的缓存数据
		 */
		public StuffCurveStruct findCachedStruct( String code, String period )
		{
			StuffCurveStruct temp = null;
			if ( requests != null )
			{
				for ( RequestInfo temReq : requests )
				{

					if ( temReq.getRequestParams() != null && temReq.getRequestParams().isMain() && isSameStock(temReq, code, period)
							&& temReq.getCurveData() != null && temReq.getCurveData().getChartConfig() != null && temReq.getCurveData().getChartConfig().getBaseStruct() != null )
					{
						if ( temp == null )
						{
							temp = temReq.getCurveData().getChartConfig().getBaseStruct();
							continue;
						}
						if ( temp.getDataCount() < temReq.getCurveData().getChartConfig().getBaseStruct().getDataCount() )
						{
							temp = temReq.getCurveData().getChartConfig().getBaseStruct();
						}
					}
				}
			}
			return temp;
		}

		private boolean isSameStock( RequestInfo requestInfo, String code, String period )
		{
			boolean lB = false;
			if ( requestInfo != null && code != null && period != null )
			{
				String temReqPeriod = String.valueOf(requestInfo.getPeriod());
				if ( code.equals(requestInfo.getCode()) && period.equals(temReqPeriod) )
				{
					lB = true;
				}
			}
			return lB;
		}

		/**
		 * 根据返回数据的股票代码、指标和周期找到对应的请求
		 */
		public RequestInfo findRequest( StuffCurveStruct send, boolean isMain )
		{
			if ( send != null )
			{
				Object periodObj;
				int period;
				if ( send.hasField(32769) && (periodObj = send.getField(32769)) instanceof Integer )
				{
					period = (Integer) periodObj;
				} else
				{
					period = -1;
				}

				String code = "";
				if ( send.hasField(4) )
				{
					Object obj = send.getField(4);
					if ( obj instanceof String )
					{
						code = (String) obj;
					}
				}

				String tech = "";
				if ( send.hasField(33282) )
				{
					Object obj = send.getField(33282);
					if ( obj instanceof String )
					{
						tech = "tech=" + (String) obj;
					}
				}

				for ( RequestInfo temReq : requests )
				{
					String temReqCode = temReq.getCode();
					int temReqPeriod = temReq.getPeriod();
					String temReqTech = temReq.getRequestParams() != null ? CurveUtils.getTechParam(temReq.getRequestParams().getTechId()) : "";
					int temOwnId = temReq.getOwnerId();
					if ( code.equals(temReqCode) && tech.equals(temReqTech) && temReqPeriod == period
							&& (send.getSenderId() == temOwnId || send.getSenderId() == -1 && send.isRealtime())
							&& (isMain && temReq.getRequestParams().isMain() || !isMain && !temReq.getRequestParams().isMain()) )
					{
						return temReq;
					}
				}
				return null;
			}
			return null;
		}

		public CopyOnWriteArrayList<RequestInfo> getRequests()
		{
			return requests;
		}

		/**
		 * Matches the pending request's id against owner ids, together with the main flag. Returns
		 * the first hit or null.
		 */
		public RequestInfo findPendingRequest( PendingRequest pr, boolean isMainUnitRequest )
		{
			for ( RequestInfo temReq : requests )
			{
				int owerId = temReq.getOwnerId();
				if ( pr.getRequestId() == owerId && (isMainUnitRequest && temReq.getRequestParams().isMain() || !isMainUnitRequest && !temReq.getRequestParams().isMain()) )
				{
					return temReq;
				}
			}
			return null;
		}

		/**
		 * Returns -1 when the entry or its params are missing.
		 */
		public int getRequestTechId( RequestInfo requestInfo )
		{
			int dataFileId = -1;
			if ( requestInfo != null )
			{
				RequestParams para = requestInfo.getRequestParams();
				if ( para != null )
				{
					dataFileId = para.getTechId();
				}
			}
			return dataFileId;
		}

		public boolean isSkipNotify( RequestInfo requestInfo )
		{
			if ( requestInfo != null )
			{
				RequestParams para = requestInfo.getRequestParams();
				if ( para != null )
				{
					return para.isNotifySkipped();
				}
			}
			return false;
		}
	}

	class SubUnitRequest implements AuthBuyHelper.Callback, DataReceiver
	{

		/**
		 * Falls back to -1 when the registry throws.
		 */
		private int getSubInstanceId()
		{
			int coreId = -1;
			try
			{
				coreId = InstanceRegistry.getInstanceId(subRequest);
			} catch ( RequestException e )
			{
				e.printStackTrace();
			}
			return coreId;
		}

		@Override
		public void receive( DataMessage arg0 )
		{
			Logger.info("curvedata", "CurveSubUintRequest_receive:come = true");

			if ( arg0 instanceof StuffCurveStruct )
			{

				RequestInfo info = requestManager.findRequest((StuffCurveStruct) arg0, false);
				receiveData(arg0, info);

			} else if ( arg0 instanceof PendingRequest )
			{
				PendingRequest pr = (PendingRequest) arg0;

				RequestInfo info = requestManager.findPendingRequest((PendingRequest) arg0, false);

				String text = pr.getMessage() != null ? pr.getMessage() : "\u9519\u8bef\u63d0\u793a";
				CurveResult infos = new CurveResult(new CurveResult.ErrorInfo(2, text));

				// The error result goes only to a chart whose request was found. An unmatched
				// pending request is dropped without notice.
				if ( info != null && info.getRequestParams() != null )
				{
					listener.onCurveResult(info.getRequestParams().getChartId(), infos);
					Logger.info("curvedata", "curvedataCurveSubUintRequest_receive_StuffTextStruct");
				}
			}
		}

		@Override
		public void request()
		{
		}

		/**
		 * Data sources 2 and 3 send a charge tech request and return whether it was sent. Sources
		 * 4 and 5 start the cloud, buy or local-tech path, which always leaves the result false.
		 * Other sources send nothing.
		 */
		public boolean requestSub( RequestInfo requestInfo )
		{
			boolean requestChargeTechSucc = false;
			CurveData cd = requestInfo.getCurveData();
			if ( cd != null )
			{
				int dataType = requestInfo.getCurveData().getDataFrom();
				Logger.debug("curvedata", "CurveSubUintRequest_requestType:dataFrom == " + dataType);
				switch ( dataType )
				{
				case 2:
				case 3:
					requestChargeTechSucc = requestChargeTech(requestInfo, cd.getTechType());
					break;
				case 4:
				case 5:
					requestCloudOrBuy(requestInfo, cd.getTechType());
					break;
				default:
					break;
				}
			}
			return requestChargeTechSucc;
		}

		/**
		 * Only techs 7136 to 7139 have a name here. Any other tech type starts no task.
		 */
		private void requestCloudTech( int techType, RequestInfo requestInfo )
		{
			String techId = null;
			switch ( techType )
			{
			case 7136:
				techId = "macd";
				break;
			case 7137:
				techId = "kdj";
				break;
			case 7138:
				techId = "wr";
				break;
			case 7139:
				techId = "rsi";
				break;
			default:
				break;
			}
			if ( techId != null )
			{
				startCloudTask(requestInfo, techId, techType);
			}
		}

		private void startCloudTask( RequestInfo requestInfo, String techIdStr, int chartId )
		{

			String code = requestInfo.getCode();
			int type = requestInfo.getPeriod();

			ThreadPool.getExecutor().execute(new SubUnitTask(this, type, code, techIdStr, requestInfo));

		}

		/**
		 * 未购买的走购买流程，否则直接请求云指标
		 */
		private void requestCloudOrBuy( RequestInfo requestInfo, int techId )
		{
			if ( requestInfo != null )
			{

				switch ( techId )
				{
				case 7136:
				case 7137:
				case 7138:
				case 7139:
					AppUserInfo ui = RequestCenter.getUserInfo();
					if ( ui != null )
					{
						String userName = ui.getUserName();
						if ( userName != null && !userName.startsWith("mt_") )
						{
							RuntimeDataManager runtimes = RequestCenter.getRuntimeDataManager();

							if ( runtimes != null )
							{

								AuthBuyHelper abc = new AuthBuyHelper();
								int count = -1;
								switch ( techId )
								{
								case 7136:
									count = !runtimes.isMacdBought() && !ui.isMacdVip() ? 206 : -1;
									break;
								case 7137:
									count = !runtimes.isKdjBought() && !ui.isKdjVip() ? 213 : -1;
									break;
								case 7138:
									count = !runtimes.isWrBought() && !ui.isWrVip() ? 215 : -1;
									break;
								case 7139:
									count = !runtimes.isRsiBought() && !ui.isRsiVip() ? 214 : -1;
									break;
								default:
									count = -1;
									break;
								}
								if ( count != -1 )
								{
									abc.requestAuthBuy(this, count, requestInfo, techId);
									Logger.info("curvedata", "authBuy_requestOrder");
									break;
								}
							}
						}
						requestCloudTech(techId, requestInfo);

						Logger.info("curvedata", "U2_____requestCloundTech=cloud");
					}
					break;
				default:
					requestLocalTech(requestInfo, techId);
					break;
				}
			}
		}

		/**
		 * 请求收费指标
		 */
		public boolean requestChargeTech( RequestInfo requestInfo, int techId )
		{
			boolean requestChargeTechSucc = false;

			String chargeData = CurveUtils.getTechParam(techId) + CurveUtils.getChargeParam(techId);
			if ( !chargeData.equals("") )
			{

				String text;
				if ( requestInfo.getMsgType() == 0 )
				{
					int klineCount = requestInfo.getTotalKlineCount();
					if ( klineCount <= 0 )
					{
						klineCount = CurveDefaults.getKlineCount();
					}
					text = "\r\nstockcode=" + requestInfo.getCode() + "\r\nklinecount=-" + klineCount + "\r\n" + chargeData + "\r\nklineperiod=" + requestInfo.getPeriod();
					Logger.info("curvedata", "U2_____klineCount =" + klineCount + " code =" + requestInfo.getCode() + " period=" + requestInfo.getPeriod());
				} else
				{
					if ( requestInfo.getMsgType() != 1 )
					{
						return requestChargeTechSucc;
					}
					text = "\r\nstockcode=" + requestInfo.getCode() + "\r\n" + chargeData;
				}
				Logger.info("curvedata", "CurveSubUintRequest_requestChargeTech:requestText =" + text);
				RequestCenter.sendBatchRequest(marketType, version, getSubInstanceId(), text);
				requestChargeTechSucc = true;
			}
			return requestChargeTechSucc;

		}

		/**
		 * Called once the purchase flow reports back, and sends the cloud request that
		 * `requestCloudOrBuy` held back.
		 */
		@Override
		public void notifyDataReceive( RequestInfo requestInfo, int techId )
		{
			Logger.info("curvedata", "authBuy_notifyDataReceive:come");
			requestCloudTech(techId, requestInfo);

		}

	}

	// 主站请求
	class MainUnitRequest implements DataReceiver
	{
		@Override
		public void receive( DataMessage msg )
		{
			Logger.info("curvedata", "CurveMainUintRequest_receive:come = true");

			if ( msg instanceof StuffCurveStruct )
			{
				RequestInfo info = requestManager.findRequest((StuffCurveStruct) msg, true);
				receiveData(msg, info);

			} else if ( msg instanceof PendingRequest )
			{
				RequestInfo info = requestManager.findPendingRequest((PendingRequest) msg, true);

				PendingRequest pr = (PendingRequest) msg;
				String text = pr.getMessage() != null ? pr.getMessage() : "\u9519\u8bef\u63d0\u793a";

				CurveResult infos = new CurveResult(new CurveResult.ErrorInfo(2, text));
				if ( info != null && info.getRequestParams() != null )
				{
					listener.onCurveResult(info.getRequestParams().getChartId(), infos);
					Logger.info("curvedata", "curvedataCurveMainUintRequest_receive_StuffTextStruct");
				}
			}

		}

		@Override
		public void request()
		{
		}

		/**
		 * Requests the entry's own data source, plus the merge data source when merging is on and
		 * that source is not -1. Sources 0 and 1 send a custom request, so two such sources send
		 * the same text twice. Source 4 runs a local tech task for the tech type the data-source
		 * map holds under key 4. The return value reflects only the last custom request.
		 */
		public boolean requestMain( RequestInfo requestInfo )
		{
			CurveData cd = requestInfo.getCurveData();
			boolean requestMainUnitSucc = false;
			if ( cd != null )
			{
				int dataType = cd.getDataFrom();
				Vector<Integer> dataTypes = new Vector<Integer>();
				dataTypes.add(Integer.valueOf(dataType));
				// 需要归并的情况，请求两份
				if ( requestInfo.isNeedMerge() && requestInfo.getCurveData().getMergeDataFrom() != -1 )
				{
					dataTypes.add(Integer.valueOf(cd.getMergeDataFrom()));
				}
				requestMainUnitSucc = false;
				for ( Integer integer : dataTypes )
				{
					int type = integer;
					Logger.debug("curvedata", "CurveMainUintRequest_requestType:dataFrom == " + type);
					switch ( type )
					{
					case 0:
					case 1:
						requestMainUnitSucc = requestCustom(requestInfo);
						continue;
					case 4:
					{
						Hashtable<Integer, Integer> cloudtop = cd.getDataFromMap();
						if ( cloudtop != null )
						{
							requestLocalTech(requestInfo, cloudtop.get(Integer.valueOf(type)).intValue());
						}
						break;
					}
					default:
						break;
					}
				}
			}
			return requestMainUnitSucc;
		}

		/**
		 * 拼接主站请求文本并发送
		 * 
		 * @return true已发送请求，false未发送
		 */
		private boolean requestCustom( final RequestInfo requestInfo )
		{
			boolean requestMainUnitSucc;

			RuntimeDataManager runtime = RequestCenter.getRuntimeDataManager();
			if ( runtime == null )
			{
				Logger.error("curvedata", "curvedata_requestCustom:getmRuntimeDataManager NULL");
				requestMainUnitSucc = false;
			} else
			{
				RuntimeDataConfig taxis = runtime.getRuntimeConfig();
				HashMap<String, String> temphashMap = requestInfo.getRequestParams().getParams();
				String stockCode = null;
				long endDate;
				if ( temphashMap.containsKey("date") )
				{
					endDate = Long.parseLong(temphashMap.get("date"));
				} else
				{
					endDate = 0L;
				}

				if ( temphashMap.containsKey("stockcode") )
				{
					stockCode = temphashMap.get("stockcode");
				}

				if ( stockCode == null )
				{
					requestMainUnitSucc = false;
				} else
				{
					String text;

					if ( requestInfo.getMsgType() == 0 )
					{
						int klineCount = requestInfo.getNeedKlineCount();
						if ( klineCount == 0 )
						{
							klineCount = CurveDefaults.getKlineCount();
						}

						// 先拿本地频率
						int period = taxis.getLocalPeriod();
						if ( temphashMap.containsKey("period") )
						{
							period = Integer.valueOf(temphashMap.get("period"));
							taxis.setLocalPeriod(period);
						}
						quan = taxis.getLocalQuan();
						if ( temphashMap.containsKey("quan") )
							quan = Integer.valueOf(temphashMap.get("quan"));
						String quanText;
						if ( StringUtils.isFuQuanPeriod(period) )
						{
							quanText = CurveUtils.getQuanParam(quan);
						} else
						{
							quanText = "";
						}

						text = "\r\nstockcode=" + stockCode + "\r\nklinecount=-" + klineCount + "\r\nklineperiod=" + period + "\r\n" + quanText + (endDate == 0L ? "" : "\r\nklineendtime=" + endDate);

						Logger.info("curvedata", "U1_____klineCount =" + klineCount + " quan=" + quanText + " code =" + stockCode + " period=" + period);

					} else if ( requestInfo.getMsgType() == 1 )
					{
						text = "\r\nstockcode=" + stockCode;
					} else
					{
						text = "";
					}

					requestInfo.state = 2;

					Logger.info("curvedata", "CurveMainUintRequest_requestText = " + text);
					RequestCenter.sendBatchRequest(marketType, version, getMainInstanceId(), text);
					requestMainUnitSucc = true;
				}
			}

			return requestMainUnitSucc;
		}

		private int getMainInstanceId()
		{
			int coreId = -1;
			try
			{
				// Falls back to -1 when the registry throws.
				coreId = InstanceRegistry.getInstanceId(mainRequest);
			} catch ( RequestException e )
			{
				e.printStackTrace();
			}
			return coreId;
		}

	}

}
