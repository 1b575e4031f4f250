/*
 * Constants with no fields or methods. name() returns each identifier exactly as written, and
 * ordinal() follows declaration order, so inserting a constant shifts every later ordinal.
 */
package tv.lanlalio.model;

public enum RequestType {

    login,
    getChannelList,
    getVodList,
    getVodGenres,
    getVodUrl,
    updateArcPlayInfo,
    getChannelUrl,
    changeParentCode,
    getSettingsParent,
    setSettings,
    commitParentManager,
    commitVodSettings,
    logout,
    networkError,
    getVodInfo,
    getEpgList,
    clearVodList,
    getTestAccount,
    getEpgGridData,
    trialIsGranted,
    getFullListChannels,
    setLocale,
    getServiceProtocol,
    getEpgCurrent,
    getVodSettingsParent,
    updatePlayerInfo;

}
