package app.event

import com.telsavo.reader.net.bean.OperationIcon

class ActivityIconEvent(var activityIcon: OperationIcon) : BaseEvent()
