package pl.dalbevia.paliwo.vo.response;

import pl.dalbevia.paliwo.vo.res.AbstResVo;

public class CommentResponseVo extends AbstResVo {
}
