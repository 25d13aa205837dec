/*
 * Caches map grids in three lists and runs loads of missing grids one at a time through a single
 * shared LoadTask. Callers get a Loader from createLoader, and every Loader is bound to the
 * singleton manager, so all of them share the caches and the task. A Loader request can finish at
 * once when every grid is already cached. Otherwise it starts a LocalLoaderServer load, or it
 * waits in a queue while another loader's load runs. When a load ends or is stopped, the task
 * serves the waiting loaders in queue order, and each outcome reaches the ILoadNotifier through an
 * Android Handler message.
 */
package com.zenvotec.engine.map;

import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.CrmApplication;

import java.util.Iterator;
import java.util.LinkedList;

public class MapGridManager {
    /**
     * Receives true when every requested grid ended up cached and false otherwise, always through
     * the Loader's Handler.
     */
    public static interface ILoadNotifier {
        public void notifyResult(boolean succeed);
    }

    /**
     * Per-client request handle. loading stays true from an accepted request until its outcome is
     * posted or stopLoad runs. While the loader is queued, its request parameters are kept so that
     * notifyIdle can replay them.
     */
    public class Loader {
        private boolean forNav;
        private boolean loading = false;

        private byte loadType;
        private boolean locked;
        private byte ratio;
        private MapGridId[] gridIds;
        private ILoadNotifier notifier;
        private Handler mHandler;

        private Loader(boolean forNav, ILoadNotifier notifier) {
            this.forNav = forNav;
            this.notifier = notifier;
        }

        /**
         * Stores the application on the shared manager, so the last call from any loader wins.
         */
        public void setApplication(CrmApplication crmApplication){
            MapGridManager.this.crmApplication=crmApplication;
        }

        /**
         * Builds a scope centred on the reference point (percent 50) for a view of width by height
         * pixels. If the scope is invalid, calcGridIdArray returns null and the request fails.
         */
        public boolean reqLoad(boolean locked, byte loadType, byte ratio, int width, int height, int refLon, int refLat) {
            MapScope scope = new MapScope();
            scope.ratio = ratio;
            scope.refLon = refLon;
            scope.refLat = refLat;
            scope.pWidth = width;
            scope.pHeight = height;
            scope.percent = 50;
            MapGridId[] gridIds = scope.calcGridIdArray();
            return (gridIds == null) ? false : reqLoad(locked, loadType, ratio, gridIds);

        }

        /**
         * Expands the inclusive id rectangle in lon-major order. For example, min (10,20) to max
         * (11,22) gives 2*3 = 6 ids: (10,20), (10,21), (10,22), (11,20) and so on. An inverted
         * rectangle is rejected.
         */
        public boolean reqLoad(boolean locked, byte loadType, byte ratio, MapGridId minId, MapGridId maxId) {
            if (maxId.idLon < minId.idLon || maxId.idLat < minId.idLat) {
                return false;
            }
            int n = (maxId.idLon - minId.idLon + 1) * (maxId.idLat - minId.idLat + 1);
            MapGridId[] gridIds = new MapGridId[n];
            n = 0;

            for (int i = minId.idLon; i <= maxId.idLon; i++) {
                for (int j = minId.idLat; j <= maxId.idLat; j++) {
                    gridIds[n] = new MapGridId(i, j);
                    n++;
                }
            }

            return reqLoad(locked, loadType, ratio, gridIds);
        }

        /**
         * Returns false when this loader already has a request pending or when the task rejects
         * it. If another loader owns the task, this loader saves its parameters, joins the queue
         * and returns true. Otherwise start returning 0 means every grid is already cached, so
         * success is posted at once; 1 means a load is now running.
         */
        public boolean reqLoad(boolean locked, byte loadType, byte ratio, MapGridId[] gridIds) {
            if (loading) {
                return false;
            }
            if (MapGridManager.this.loadTask.getLoader() != null) {
                loading = true;
                this.locked = locked;
                this.loadType = loadType;
                this.ratio = ratio;
                this.gridIds = gridIds;
                MapGridManager.this.loadTask.registerWiatLoader(this);
                return true;
            }
            byte retv = MapGridManager.this.loadTask.start(locked, forNav, loadType, ratio, gridIds, this);

            if (retv < 0) {
                return false;

            } else if (retv == 0) {
                sendMsg(true);
                return true;
            } else {
                loading = true;
                return true;
            }
        }

        /**
         * Cancels without posting any outcome. The owning loader stops the task, which cancels the
         * server request and lets queued loaders start; a queued loader only leaves the wait list.
         */
        public void stopLoad() {
            if (loading) {
                if (MapGridManager.this.loadTask.getLoader() == this) {
                    loading = false;
                    gridIds = null;
                    MapGridManager.this.loadTask.stop();
                } else {
                    loading = false;
                    gridIds = null;
                    MapGridManager.this.loadTask.deregisterWaitLoader(this);
                }
            }
        }

        public void rearrangeList(byte ratio) {
            MapGridManager.this.rearrangeList(forNav, ratio);
        }

        /**
         * Changes the shared caches for every loader, not only this one.
         */
        public void transferGridOfLocked() {
            MapGridManager.this.transferGridOfLocked();
        }

        public void transferGridOfNav() {
            if (forNav) {
                MapGridManager.this.transferGridOfNav();
            }
        }

        public MapGrid getMapGrid(byte loadType, byte ratio, MapGridId gridId) {
            return MapGridManager.this.getMapGrid(forNav, loadType, ratio, gridId);
        }

        /**
         * Clears the navigation or common cache shared by all loaders of the same kind; locked
         * grids are kept.
         */
        public void freeAll() {
            MapGridManager.this.freeList(forNav);
        }

        /**
         * Called by the task when this loader's load ends. It does nothing unless a request is
         * pending, and it clears the pending state before posting the outcome.
         */
        private void notifyResult(boolean succeed) {
            if (loading) {
                loading = false;
                gridIds = null;
                sendMsg(succeed);
            }
        }

        /**
         * Replays the saved request once the task is free. loading is cleared first because
         * reqLoad rejects a loader still marked as loading. The replay can start a load or finish
         * at once from the cache; a rejected replay posts failure.
         */
        private void notifyIdle() {
            if (loading) {
                loading = false;
                if (!reqLoad(locked, loadType, ratio, gridIds)) {
                    sendMsg(false);
                }
            }
        }

        /**
         * The no-argument Handler binds to the Looper of the thread that first calls sendMsg.
         * Notifier callbacks therefore run on that thread after the current call returns, with
         * what set to 1 for success and 0 for failure.
         */
        private void sendMsg(boolean succeed) {
            if (mHandler == null) {
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (notifier != null) {
                            notifier.notifyResult(msg.what == 1 ? true : false);
                        }
                    }
                };
            }
            Message toMsg = Message.obtain();
            toMsg.what = succeed ? 1 : 0;
            mHandler.sendMessage(toMsg);
        }
    }

    /**
     * A single load slot shared by all loaders. At most one LocalLoaderServer request is
     * outstanding, owned by loader, while other loaders wait in waitList in arrival order. idList
     * holds the ids still expected from the current request.
     */
    private class LoadTask {
        private boolean loading;
        private boolean forNav;
        private boolean locked;
        private Loader loader;

        private LinkedList<MapGridId> idList = new LinkedList<MapGridId>();
        private LinkedList<Loader> waitList = new LinkedList<Loader>();
        /**
         * Stays at -1 whenever no server request is outstanding.
         */
        private int localTaskId = -1;

        private LoadTask() {
            loading = false;
        }

        /**
         * Returns -1 while a load is running. Returns -2 for an out-of-range ratio, for no ids, or
         * when the server refuses the request. Returns 0 when every id is already cached, and 1
         * when a load has started for the missing ids.
         */
        private byte start(boolean locked, boolean forNav, byte loadType, byte ratio, MapGridId[] gridIds, Loader loader) {
            if (loading) {
                return -1;
            }
            if (ratio >= MapRatio.RATIO_MAX) {
                return -2;
            }
            if (gridIds == null || gridIds.length == 0) {
                return -2;
            }

            idList.clear();
            // Cached grids move to the front of their list and, when locked, into lockList.
            // Missing ids are collected once each, compared by equals.
            for (MapGridId gId : gridIds) {
                if (mapGridIsExist(true, forNav, loadType, ratio, gId)) {
                    if (locked) {
                        lockMapGrid(loadType, ratio, gId);
                    }
                } else {
                    if (idList.indexOf(gId) == -1) {
                        idList.add(gId);
                    }
                }
            }
            if (idList.size() == 0) {
                return 0;
            }

            if (loadType == MapLoadType.LOCAL) {
                localTaskId = LocalLoaderServer.getServer().reqLoad(ratio, idList.toArray(new MapGridId[0]), notifier);
            } else if (loadType == MapLoadType.NET) {
                // network loading is not handled here
            } else if (loadType == MapLoadType.AUTO) {
                // AUTO is served the same way as LOCAL.
                localTaskId = LocalLoaderServer.getServer().reqLoad(ratio, idList.toArray(new MapGridId[0]), notifier);
            }
            // State is committed only after the server accepts the request, so a failed start
            // leaves the task idle.
            if (localTaskId >= 0) {
                this.locked = locked;
                this.forNav = forNav;
                this.loader = loader;
                loading = true;
                return 1;
            } else {
                idList.clear();
                return -2;
            }
        }

        /**
         * Frees the slot before serving the wait list, so a waiting loader can take it at once.
         */
        private void stop() {
            if (loading) {
                loading = false;
                loader = null;
                idList.clear();
                if (localTaskId >= 0) {
                    LocalLoaderServer.getServer().cancelLoad(localTaskId);
                    localTaskId = -1;
                }
                notifyWaitList();
            }
        }

        private Loader getLoader() {
            return loader;
        }

        private void registerWiatLoader(Loader loader) {
            if (waitList.indexOf(loader) == -1) {
                waitList.add(loader);
            }
        }

        private void deregisterWaitLoader(Loader loader) {
            waitList.remove(loader);
        }

        /**
         * Gives the free slot to waiting loaders in queue order, removing each one after its
         * replay. The loop stops as soon as a replay starts a real load, which leaves the rest
         * queued. Replays answered from the cache, or that fail, let the next loader try.
         */
        private void notifyWaitList() {
            Iterator<Loader> it = waitList.iterator();
            while (it.hasNext()) {
                it.next().notifyIdle();
                it.remove();
                if (loading) {
                    break;
                }
            }
        }

        /**
         * Ignores results once the task has been stopped. Only non-null grids that match a
         * still-pending id are cached, and any id left in idList marks the load as failed. The
         * owner is copied before loader is nulled. The slot is freed before the owner is told and
         * the wait list is served.
         */
        private LocalLoaderServer.ILocalLoaderNotifier notifier = new LocalLoaderServer.ILocalLoaderNotifier() {
            public void resultNotify(MapGrid[] gridList) {
                if (!loading) {
                    return;
                }

                int idx;
                for (MapGrid grid : gridList) {
                    if (grid != null) {
                        idx = idList.indexOf(grid.gridId);
                        if (idx != -1) {
                            idList.remove(idx);
                            addMapGrid(locked, forNav, grid);
                        }
                    }
                }
                loading = false;
                localTaskId = -1;
                Loader tmpLoader = loader;
                loader = null;

                if (idList.size() > 0) {
                    idList.clear();
                    tmpLoader.notifyResult(false);
                } else {
                    tmpLoader.notifyResult(true);
                }
                notifyWaitList();

            }
        };
    }

    /**
     * Created eagerly; every Loader is an inner instance of this one object.
     */
    private static MapGridManager manager = new MapGridManager();

    public static Loader createLoader(boolean forNav, ILoadNotifier notifier) {
        return manager.new Loader(forNav, notifier);
    }

    /**
     * The most recently used grids sit at the front. addMapGrid evicts from the tail once comList
     * reaches MAX_GRID_COM or navList reaches MAX_GRID_NAV, and lockList has no size limit.
     */
    private LinkedList<MapGrid> comList = new LinkedList<MapGrid>();
    private LinkedList<MapGrid> navList = new LinkedList<MapGrid>();
    private LinkedList<MapGrid> lockList = new LinkedList<MapGrid>();

    private MapGrid tmpGrid = new MapGrid();

    private LoadTask loadTask;

    /**
     * Searches with one shared probe through indexOf, so a match depends on MapGrid.equals against
     * the probe's ratio, loadType and id, and calls must not overlap. del removes the hit, and
     * rearrange moves it to the front as a recent use. Returns null when the grid is absent.
     */
    private MapGrid findGrid(boolean del, boolean rearrange, byte loadType, byte ratio, MapGridId gridId, LinkedList<MapGrid> list) {
        tmpGrid.ratio = ratio;
        tmpGrid.loadType = loadType;
        tmpGrid.gridId.idLon = gridId.idLon;
        tmpGrid.gridId.idLat = gridId.idLat;

        final int idx = list.indexOf(tmpGrid);
        if (idx == -1) {
            return null;
        }

        if (del) {
            return list.remove(idx);
        }
        if (rearrange) {
            MapGrid tmp = list.remove(idx);
            list.addFirst(tmp);
            return tmp;
        } else {
            return list.get(idx);
        }
    }

    /**
     * Moves every grid of the given ratio to the front and keeps their relative order. For
     * example, [a(1), b(2), c(1)] with ratio 1 becomes [a, c, b]. An out-of-range ratio leaves the
     * list unchanged.
     */
    private void rearrangeList(LinkedList<MapGrid> list, byte ratio) {
        LinkedList<MapGrid> aList = new LinkedList<MapGrid>();
        if (ratio >= MapRatio.RATIO_MAX) {
            return;
        } else {

            Iterator<MapGrid> it = list.iterator();
            MapGrid grid;
            while (it.hasNext()) {
                grid = it.next();
                if (grid.ratio == ratio) {
                    it.remove();
                    aList.add(grid);
                }
            }
            if (aList.size() > 0) {
                list.addAll(0, aList);
            }
        }
    }

    private void rearrangeList(boolean forNav, byte ratio) {
        if (forNav) {
            rearrangeList(navList, ratio);
        } else {
            rearrangeList(comList, ratio);
        }
    }

    /**
     * Navigation loaders look only in navList and lockList; other loaders check comList first.
     * With rearrange set, a hit in comList or navList counts as a recent use, while lockList order
     * never changes. loadType is first passed through getType.
     */
    private boolean mapGridIsExist(boolean rearrange, boolean forNav, byte loadType, byte ratio, MapGridId gridId) {
        loadType = MapLoadType.getType(loadType);
        if (!forNav) {
            if (findGrid(false, rearrange, loadType, ratio, gridId, comList) != null) {
                return true;
            }
        }
        if (findGrid(false, rearrange, loadType, ratio, gridId, navList) != null) {
            return true;
        }
        if (findGrid(false, false, loadType, ratio, gridId, lockList) != null) {
            return true;
        }

        return false;
    }


    /**
     * Uses the same lookup order as mapGridIsExist and always marks a hit in comList or navList as
     * recently used.
     */
    private MapGrid getMapGrid(boolean forNav, byte loadType, byte ratio, MapGridId gridId) {
        loadType = MapLoadType.getType(loadType);
        MapGrid retv;
        if (!forNav) {
            retv = findGrid(false, true, loadType, ratio, gridId, comList);
            if (retv != null) {
                return retv;
            }
        }
        retv = findGrid(false, true, loadType, ratio, gridId, navList);
        if (retv != null) {
            return retv;
        }
        return findGrid(false, false, loadType, ratio, gridId, lockList);
    }

    private void freeList(boolean forNav) {
        if (forNav) {
            navList.clear();
        } else {
            comList.clear();
        }
    }

    /**
     * Pushes each locked grid onto the front of comList until comList holds MAX_GRID_COM, which
     * reverses their order: lockList [x, y] ends up as [y, x, ...]. Locked grids that do not fit
     * are dropped when lockList is cleared.
     */
    private void transferGridOfLocked() {
        Iterator<MapGrid> it = lockList.iterator();

        while (it.hasNext()) {
            if (comList.size() >= MAX_GRID_COM) {
                break;
            }
            comList.addFirst(it.next());
        }
        lockList.clear();
    }

    /**
     * Works like transferGridOfLocked, but takes the grids from navList.
     */
    private void transferGridOfNav() {
        Iterator<MapGrid> it = navList.iterator();

        while (it.hasNext()) {
            if (comList.size() >= MAX_GRID_COM) {
                break;
            }
            comList.addFirst(it.next());
        }
        navList.clear();
    }

    /**
     * Returns true when the grid ends up locked, either because it is already in lockList or
     * because it was moved there from navList first, then from comList. Returns false when the
     * grid is not cached.
     */
    private boolean lockMapGrid( byte loadType, byte ratio, MapGridId gridId) {
        loadType = MapLoadType.getType(loadType);

        if (findGrid(false, false, loadType, ratio, gridId, lockList) != null)
        {
            return true;
        }

        MapGrid tmp;
        if ((tmp = findGrid(true, false, loadType, ratio, gridId, navList)) != null)
        {
            lockList.addFirst(tmp);
            return true;
        }

        if ((tmp = findGrid(true, false, loadType, ratio, gridId, comList)) != null)
        {
            lockList.addFirst(tmp);
            return true;
        }

        return false;
    }

    /**
     * Locked grids go to lockList with no limit. Otherwise a full list drops its last, least
     * recently used grid before the new one is added at the front, so a comList at 400 stays at
     * 400.
     */
    private void addMapGrid(boolean locked, boolean forNav, MapGrid grid) {
        if (locked) {
            lockList.addFirst(grid);
        } else {
            if (forNav) {
                if (navList.size() >= MAX_GRID_NAV) {
                    navList.removeLast();
                }
                navList.addFirst(grid);
            } else {
                if (comList.size() >= MAX_GRID_COM) {
                    comList.removeLast();
                }
                comList.addFirst(grid);
            }
        }
    }

    private MapGridManager() {
        loadTask = new LoadTask();
    }


    private static final int MAX_GRID_COM = 400;
    private static final int MAX_GRID_NAV = 300;

    private CrmApplication crmApplication;
}
