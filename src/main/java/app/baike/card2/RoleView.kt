/*
 * Role card view whose contents are a list of RoleBean.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.RoleBean

interface RoleView : CardView2<List<RoleBean>>
