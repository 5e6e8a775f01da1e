package net.rennetec.assistant.common;

import net.rennetec.base.BaseView;

/**
 * 继承与此,不管项目怎么优化以及如何脱离，一劳永逸
 *
 */
public interface CommonBaseView extends BaseView {
}
