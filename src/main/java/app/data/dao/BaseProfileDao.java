package app.data.dao;

import app.util.storage.CacheManager;

public class BaseProfileDao extends CacheManager {

}
