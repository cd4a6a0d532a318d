package app.event

import com.telsavo.reader.net.bean.ReadButtonConfigBean

/**
 * The config may be null, and the var can be replaced later.
 */
class ReadButtonConfigEvent(var btnCfgEntity: ReadButtonConfigBean?) : BaseEvent()
