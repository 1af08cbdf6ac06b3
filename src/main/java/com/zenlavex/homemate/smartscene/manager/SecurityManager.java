package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the outputs and conditions of a Security object instead of a Linkage, using the security
 * id as the key in both DAO queries. securityType selects which outputs are loaded and compared:
 * type 0 reads output type 1, and type 1 reads output type 2. Conditions are loaded with entries
 * for unknown devices dropped. refreshSecurityData compares the edited lists with the database
 * outputs and with either the conditions given through setAuthConditions or none. doRetry submits
 * the pending changes through bindSecurity.
 */
public abstract class SecurityManager extends LinkageBaseManager{
    private Security security;
    private List<LinkageCondition> authConditions;
    private int securityType;

    public SecurityManager(Context context, Security security, int securityType) {
        super(context);
        this.security = security;
        this.securityType = securityType;
        // As in the linkage manager, loading runs the change hooks during construction, before
        // subclass fields are initialized.
        if (security != null) {
            loadOutputs();
            loadConditions();
        }
    }

    public void setSecurity(Security security) {
        // Only swaps the reference; unlike updateSecurity, it reloads nothing.
        this.security = security;
    }

    /**
     * 重新提交安全模式的联动数据
     */
    public void reloadSecurity() {
        doRetry();
    }

    public void doRetry() {
        Logger2.getCommDebugLogger().logDebug("retry()");
        // Modified conditions are always passed as null here. Only added and deleted conditions
        // and all three output lists are sent.
        bindSecurity(security, linkageData.getAddedConditions(),
                null, linkageData.getDeletedConditions(), linkageData.getAddedOutputs(),
                linkageData.getModifiedOutputs(), linkageData.getDeletedOutputs());
    }

    @Override
    public boolean isEmptyId(String id) {
        return "".equals(id);
    }

    public void updateSecurity(Security security) {
        if (security != null) {
            this.security = security;
            loadOutputs();
            loadConditions();
        }
    }

    public void loadOutputs() {
        if (security == null) throw new NullPointerException("Please set linkage.");
        List<LinkageOutput> outputs = null;
        // Any securityType other than 0 or 1 leaves outputs null, and null is stored and reported
        // as is.
        if (securityType == 0) {
            outputs = linkageOutputDao.queryByUserAndOutputType(security.getSecurityId(), 1);
        } else if (securityType == 1) {
            outputs = linkageOutputDao.queryByUserAndOutputType(security.getSecurityId(), 2);
        }
        linkageData.setLinkageOutputs(outputs);
        refreshOutputs(outputs);
    }

    /**
     * 加载条件时移除设备不存在的条件
     */
    public void loadConditions() {
        if (security == null) throw new NullPointerException("Please set linkage.");
        List<LinkageCondition> conditions = conditionDao.listByLinkageId(security.getSecurityId());
        // Passing the same list as both arguments means the called method edits this list while
        // walking its own copy of it.
        fixDeviceUids(conditions, conditions);
        linkageData.setLinkageConditions(conditions);
        refreshConditions(conditions);
    }

    /**
     * 修复所有设备Uid为空的条件，并移除设备不存在的条件
     * @param dbConditions 要修改的列表
     * @param conditions 遍历用的数据，会先复制一份
     */
    private void fixDeviceUids(List<LinkageCondition> dbConditions, List<LinkageCondition> conditions) {
        List<LinkageCondition> copyConditions = new ArrayList<>();
        copyConditions.addAll(conditions);
        // Iterating a copy lets the method remove and re-add elements of dbConditions without a
        // ConcurrentModificationException. A condition whose device cannot be found is removed.
        // One whose uid is empty gets its device's uid and is moved to the end. Example: A with an
        // empty uid and B with a uid become B, A.
        for (LinkageCondition condition : copyConditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            if (device != null) {
                if (IdValidator.isEmpty(condition.getUid())) {
                    dbConditions.remove(condition);
                    condition.setUid(device.getUid());
                    dbConditions.add(condition);
                }
            } else {
                dbConditions.remove(condition);
            }
        }
    }

    /**
     * 设置比较时使用的其他条件
     */
    public void setAuthConditions(List<LinkageCondition> conditions) {
        this.authConditions = conditions;
    }

    /**
     * 用数据库中的数据和用户操作的数据进行比较
     */
    public void refreshSecurityData() {
        Logger2.getCompareLogger().logDebugHeader();
        if (security == null) throw new NullPointerException("Please set linkage.");
        List<LinkageOutput> dbOutputs = null;
        if (linkageOutputDao != null) {
            if (securityType == 0) {
                dbOutputs = linkageOutputDao.queryByUserAndOutputType(security.getSecurityId(), 1);
            } else if (securityType == 1){
                dbOutputs = linkageOutputDao.queryByUserAndOutputType(security.getSecurityId(), 2);
            }
        }

        List<LinkageCondition> dbConditions = null;
        if (security != null && conditionDao != null) {
            // For type 0, the stored side of the condition comparison is the list from
            // setAuthConditions, or an empty list if none was set. Other types compare against an
            // empty list.
            dbConditions = new ArrayList<>();
            if (securityType == 0) {
                if (!CollectionUtils.isEmpty(authConditions)) {
                    dbConditions.addAll(authConditions);
                }
            }
        }
        if (securityType == 1) {
            // For type 1, the in-memory conditions are also replaced by an empty list, so both
            // sides of the condition comparison are empty.
            linkageData.setLinkageConditions(new ArrayList<>(1));
        }
        linkageData.compareBindLists(dbOutputs, dbConditions);
    }
}
